/*
 * Binds the more-info layout: a ScrollView root holding five SettingMenuItemView entries and an
 * AppCompatTextView. Instances come only from the static factories. The inflate methods build the
 * tree and pass it to bind, which checks the six ids in a fixed order. It either returns a
 * complete binding or throws a NullPointerException that names the first missing id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.setting.SettingMenuItemView;

public final class BhFragmentMoreInfoBinding implements ViewBinding {
    /**
     * The private root, reached through getRoot with its ScrollView type kept.
     */
    @NonNull private final ScrollView rootView;

    @NonNull public final SettingMenuItemView moreInfoChoices;

    @NonNull public final SettingMenuItemView moreInfoContactUs;

    @NonNull public final SettingMenuItemView moreInfoPrivacyPolicy;

    @NonNull public final SettingMenuItemView moreInfoReport;

    @NonNull public final SettingMenuItemView moreInfoTerms;

    @NonNull public final AppCompatTextView moreInfoVersion;

    /**
     * Private so that instances come only from bind, whose null checks guarantee that every stored
     * field is non-null.
     */
    private BhFragmentMoreInfoBinding(@NonNull ScrollView rootView,
            @NonNull SettingMenuItemView moreInfoChoices,
            @NonNull SettingMenuItemView moreInfoContactUs,
            @NonNull SettingMenuItemView moreInfoPrivacyPolicy,
            @NonNull SettingMenuItemView moreInfoReport,
            @NonNull SettingMenuItemView moreInfoTerms, @NonNull AppCompatTextView moreInfoVersion) {
        this.rootView = rootView;
        this.moreInfoChoices = moreInfoChoices;
        this.moreInfoContactUs = moreInfoContactUs;
        this.moreInfoPrivacyPolicy = moreInfoPrivacyPolicy;
        this.moreInfoReport = moreInfoReport;
        this.moreInfoTerms = moreInfoTerms;
        this.moreInfoVersion = moreInfoVersion;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static BhFragmentMoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BhFragmentMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the layout's own root is returned for bind. parent
        // only shapes the root's layout params, and attachToParent true with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.bh_fragment_more_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BhFragmentMoreInfoBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each id is stored before its lookup, so a break leaves id naming the missing view. For
        // example, if more_info_report is absent, the lookups for choices, contact_us and
        // privacy_policy succeed, id becomes R.id.more_info_report, the break skips the return,
        // and the exception names more_info_report. The terms and version ids are never looked up.
        missingId: {
            id = R.id.more_info_choices;
            SettingMenuItemView moreInfoChoices = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoChoices == null) {
                break missingId;
            }

            id = R.id.more_info_contact_us;
            SettingMenuItemView moreInfoContactUs = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoContactUs == null) {
                break missingId;
            }

            id = R.id.more_info_privacy_policy;
            SettingMenuItemView moreInfoPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.more_info_report;
            SettingMenuItemView moreInfoReport = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoReport == null) {
                break missingId;
            }

            id = R.id.more_info_terms;
            SettingMenuItemView moreInfoTerms = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoTerms == null) {
                break missingId;
            }

            id = R.id.more_info_version;
            AppCompatTextView moreInfoVersion = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoVersion == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ScrollView; any other root type throws
            // ClassCastException after all six lookups succeed.
            return new BhFragmentMoreInfoBinding((ScrollView) rootView, moreInfoChoices,
                    moreInfoContactUs, moreInfoPrivacyPolicy, moreInfoReport, moreInfoTerms,
                    moreInfoVersion);
        }
        // Turns the numeric id left by the break into its full resource name so the message
        // identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
