// Stand-in for the vivo union SDK's pay request (see VivoUnionSDK), made with its Builder.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private String cpOrderNo;
    private String orderAmount;
    private String extUid;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getExtUid() {
        return extUid;
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        /**
         * This setter, and the notify URL, product name, description and signature setters, drop
         * their value in this stub, while the vivo SDK's builder keeps each in the pay request.
         */
        public Builder setAppId(String v) {
            return this;
        }

        public Builder setCpOrderNo(String v) {
            info.cpOrderNo = v;
            return this;
        }

        public Builder setNotifyUrl(String v) {
            return this;
        }

        public Builder setOrderAmount(String v) {
            info.orderAmount = v;
            return this;
        }

        public Builder setProductDesc(String v) {
            return this;
        }

        public Builder setProductName(String v) {
            return this;
        }

        public Builder setVivoSignature(String v) {
            return this;
        }

        public Builder setExtUid(String v) {
            info.extUid = v;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
