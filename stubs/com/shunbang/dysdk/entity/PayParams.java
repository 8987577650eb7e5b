// Stand-in for the game SDK's payment order (the real SDK can't be had).
package com.shunbang.dysdk.entity;

public class PayParams {
    public enum Currency {
        USD("USD"), CNY("CNY"), EUR("EUR"), HKD("HKD"), TWD("TWD");

        private final String value;

        Currency(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String model;
    private String cpOrder;
    private String goodsName;
    private float fee;
    private String ext;
    private Currency currency;

    public void setModel(String model) {
        this.model = model;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "PayParams{model=" + model + ", cpOrder=" + cpOrder + ", goodsName=" + goodsName + ", fee=" + fee
                + ", ext=" + ext + ", currency=" + currency.getValue() + "}";
    }
}
