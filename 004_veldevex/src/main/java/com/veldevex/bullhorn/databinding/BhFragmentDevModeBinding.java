/*
 * Gives typed, final references to the views of the developer-mode layout: a ScrollView root
 * holding five SettingSwitchItemView views, a RadioGroup, two MaterialRadioButtons and a
 * TextInputEditText inside a TextInputLayout. Callers get an instance only through the static
 * factories. Both inflate methods build the view tree and pass it to bind, and bind can also be
 * called on a tree that already exists. bind looks up each required id in a fixed order and either
 * returns a fully filled instance or throws a NullPointerException naming the first id it could
 * not find, so no caller ever holds a binding with a null field.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.setting.SettingSwitchItemView;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class BhFragmentDevModeBinding implements ViewBinding {
    /**
     * The root of the bound tree, kept private and reached through getRoot, which keeps its
     * ScrollView type.
     */
    @NonNull private final ScrollView rootView;

    @NonNull public final SettingSwitchItemView devModeAnimLogo;

    @NonNull public final SettingSwitchItemView devModeAutoDownloads;

    @NonNull public final SettingSwitchItemView devModeIntTranscripts;

    @NonNull public final MaterialRadioButton devModeNetworkCustom;

    @NonNull public final MaterialRadioButton devModeNetworkDefault;

    @NonNull public final TextInputEditText devModeNetworkField;

    @NonNull public final RadioGroup devModeNetworkGroup;

    @NonNull public final TextInputLayout devModeNetworkLayout;

    @NonNull public final SettingSwitchItemView devModeNotifications;

    @NonNull public final SettingSwitchItemView devModeShowTranscripts;

    /**
     * Private so that every instance comes from bind, which has already null-checked each
     * argument; the constructor itself only stores them.
     */
    private BhFragmentDevModeBinding(@NonNull ScrollView rootView,
            @NonNull SettingSwitchItemView devModeAnimLogo,
            @NonNull SettingSwitchItemView devModeAutoDownloads,
            @NonNull SettingSwitchItemView devModeIntTranscripts,
            @NonNull MaterialRadioButton devModeNetworkCustom,
            @NonNull MaterialRadioButton devModeNetworkDefault,
            @NonNull TextInputEditText devModeNetworkField, @NonNull RadioGroup devModeNetworkGroup,
            @NonNull TextInputLayout devModeNetworkLayout,
            @NonNull SettingSwitchItemView devModeNotifications,
            @NonNull SettingSwitchItemView devModeShowTranscripts) {
        this.rootView = rootView;
        this.devModeAnimLogo = devModeAnimLogo;
        this.devModeAutoDownloads = devModeAutoDownloads;
        this.devModeIntTranscripts = devModeIntTranscripts;
        this.devModeNetworkCustom = devModeNetworkCustom;
        this.devModeNetworkDefault = devModeNetworkDefault;
        this.devModeNetworkField = devModeNetworkField;
        this.devModeNetworkGroup = devModeNetworkGroup;
        this.devModeNetworkLayout = devModeNetworkLayout;
        this.devModeNotifications = devModeNotifications;
        this.devModeShowTranscripts = devModeShowTranscripts;
    }

    /**
     * Narrows the View return type declared by ViewBinding to ScrollView, so callers need no cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so no parent's layout params are built for
     * the root; the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static BhFragmentDevModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BhFragmentDevModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attachToRoot so that inflate returns the layout's own root and
        // not the parent. The parent is still passed so the root's layout params are built for it.
        // Attaching is then done by hand, so attachToParent true with a null parent fails at
        // parent.addView with a NullPointerException.
        View root = inflater.inflate(R.layout.bh_fragment_dev_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BhFragmentDevModeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its id before the lookup, so a break out of this labelled block leaves
        // id naming the view that was missing; only a run in which every check passes reaches the
        // return. For example, if dev_mode_network_field is absent, the five lookups before it
        // succeed, id becomes R.id.dev_mode_network_field, the null check breaks, and the
        // exception names that id; the later ids are never looked up.
        missingId: {
            id = R.id.dev_mode_anim_logo;
            SettingSwitchItemView devModeAnimLogo = ViewBindings.findChildViewById(rootView, id);
            if (devModeAnimLogo == null) {
                break missingId;
            }

            id = R.id.dev_mode_auto_downloads;
            SettingSwitchItemView devModeAutoDownloads = ViewBindings.findChildViewById(rootView, id);
            if (devModeAutoDownloads == null) {
                break missingId;
            }

            id = R.id.dev_mode_int_transcripts;
            SettingSwitchItemView devModeIntTranscripts = ViewBindings.findChildViewById(rootView, id);
            if (devModeIntTranscripts == null) {
                break missingId;
            }

            id = R.id.dev_mode_network_custom;
            MaterialRadioButton devModeNetworkCustom = ViewBindings.findChildViewById(rootView, id);
            if (devModeNetworkCustom == null) {
                break missingId;
            }

            id = R.id.dev_mode_network_default;
            MaterialRadioButton devModeNetworkDefault = ViewBindings.findChildViewById(rootView, id);
            if (devModeNetworkDefault == null) {
                break missingId;
            }

            id = R.id.dev_mode_network_field;
            TextInputEditText devModeNetworkField = ViewBindings.findChildViewById(rootView, id);
            if (devModeNetworkField == null) {
                break missingId;
            }

            id = R.id.dev_mode_network_group;
            RadioGroup devModeNetworkGroup = ViewBindings.findChildViewById(rootView, id);
            if (devModeNetworkGroup == null) {
                break missingId;
            }

            id = R.id.dev_mode_network_layout;
            TextInputLayout devModeNetworkLayout = ViewBindings.findChildViewById(rootView, id);
            if (devModeNetworkLayout == null) {
                break missingId;
            }

            id = R.id.dev_mode_notifications;
            SettingSwitchItemView devModeNotifications = ViewBindings.findChildViewById(rootView, id);
            if (devModeNotifications == null) {
                break missingId;
            }

            id = R.id.dev_mode_show_transcripts;
            SettingSwitchItemView devModeShowTranscripts = ViewBindings.findChildViewById(rootView, id);
            if (devModeShowTranscripts == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a ScrollView; a tree with any other
            // root type throws ClassCastException here, and only after every child lookup has
            // passed.
            return new BhFragmentDevModeBinding((ScrollView) rootView, devModeAnimLogo,
                    devModeAutoDownloads, devModeIntTranscripts, devModeNetworkCustom,
                    devModeNetworkDefault, devModeNetworkField, devModeNetworkGroup,
                    devModeNetworkLayout, devModeNotifications, devModeShowTranscripts);
        }
        // Turns the numeric id left by the break back into its full resource name so the exception
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
