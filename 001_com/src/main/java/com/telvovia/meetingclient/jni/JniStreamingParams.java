/*
 * Holds five streaming strings (URL, app ID, live SID, name, JWT) in a private Data holder and
 * exposes them only through getters. New instances come from the nested Builder, whose build call
 * hands its own Data to the private constructor, which copies it. Later setter calls on the
 * builder therefore do not change objects it already built. After construction, assign is the only
 * way to change an instance's values.
 */
package com.telvovia.meetingclient.jni;

public class JniStreamingParams implements JniStreamingParamsJniFacade {

    private final Data mData;

    public JniStreamingParams(final JniStreamingParams params) {
        // Copies into a new Data instead of sharing params.mData, so the two instances change
        // independently; a null params throws NullPointerException.
        mData = new Data(params.mData);
    }

    private JniStreamingParams(final Data data) {
        // Reached only from Builder.build, and copies the builder's Data so the builder stays
        // reusable.
        mData = new Data(data);
    }

    public JniStreamingParams duplicate() {
        return new JniStreamingParams(this);
    }

    public void assign(final JniStreamingParams params) {
        // Overwrites all five fields, including with nulls from params.
        mData.assign(params.mData);
    }

    @Override
    public String getUrl() {
        return mData.mUrl;
    }

    @Override
    public String getAppId() {
        return mData.mAppId;
    }

    @Override
    public String getLiveSID() {
        return mData.mLiveSID;
    }

    @Override
    public String getName() {
        return mData.mName;
    }

    @Override
    public String getJwt() {
        return mData.mJwt;
    }

    /**
     * Every field starts null, so a value never set on the builder reads back as null.
     */
    private static class Data {
        private String mUrl = null;
        private String mAppId = null;
        private String mLiveSID = null;
        private String mName = null;
        private String mJwt = null;

        private Data() {
        }

        private Data(final Data data) {
            assign(data);
        }

        public void assign(final Data data) {
            mUrl = data.mUrl;
            mAppId = data.mAppId;
            mLiveSID = data.mLiveSID;
            mName = data.mName;
            mJwt = data.mJwt;
        }
    }

    public static class Builder {

        private final Data mData = new Data();

        public Builder() {
            this(null);
        }

        /**
         * With null the builder starts empty; otherwise it starts from a copy of the values in
         * params.
         */
        public Builder(final JniStreamingParams params) {
            if (params != null) {
                mData.assign(params.mData);
            }
        }

        public JniStreamingParams build() {
            return new JniStreamingParams(mData);
        }

        public Builder setUrl(final String url) {
            mData.mUrl = url;
            return this;
        }

        public Builder setAppId(final String appId) {
            mData.mAppId = appId;
            return this;
        }

        public Builder setLiveSID(final String liveSID) {
            mData.mLiveSID = liveSID;
            return this;
        }

        public Builder setName(final String name) {
            mData.mName = name;
            return this;
        }

        public Builder setJwt(final String jwt) {
            mData.mJwt = jwt;
            return this;
        }
    }
}
