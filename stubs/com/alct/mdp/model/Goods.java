/* Stands in for the MDP platform SDK (com.alct.mdp): a small working replacement, see MDPLocationCollectionManager. */
package com.alct.mdp.model;

/** One cargo line of a sign: quantities shipped, received, damaged and lost. */
public class Goods {
    private int itemNo;
    private String goodsName;
    private String unit;
    private int quantity;
    private int receivedQuantity;
    private int damageQuantity;
    private int lostQuantity;

    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(int receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public void setDamageQuantity(int damageQuantity) {
        this.damageQuantity = damageQuantity;
    }

    public void setLostQuantity(int lostQuantity) {
        this.lostQuantity = lostQuantity;
    }
}
