/*
 * Holds the order-creation reply as a tree of mutable objects. Order carries code and msg, and
 * Data carries the order id, amount, item, a Paylist and a Voucher. Paylist holds three optional
 * payment ways (Ali, Bank and Wx), which all share PayWay's enabled flag and pay id. Voucher holds
 * an enabled flag and a list of voucherItem entries. Every nested type is a non-static inner
 * class, so an instance can only exist bound to an enclosing Order.
 */
package com.melmetor.elvatix.bean;

import java.util.ArrayList;

/**
 * 下单返回，由 JsonUtil.parseOrder 填充
 */
public class Order {
    /**
     * code and msg are public and assigned directly, while data goes through setData. Nothing
     * links code to whether data is present.
     */
    public int code;
    public String msg;
    /**
     * Stays null until setData runs, so callers check it before reading nested fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner class, so it is created from an Order instance, as in order.new Data().
     */
    public class Data {
        private String orderid;
        private int amount;
        private String item_id;
        private String item_name;
        private int fcm;
        private Paylist paylist;
        private Voucher voucher;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public Paylist getPaylist() {
            return paylist;
        }

        public void setPaylist(Paylist paylist) {
            this.paylist = paylist;
        }

        public Voucher getVoucher() {
            return voucher;
        }

        public void setVoucher(Voucher voucher) {
            this.voucher = voucher;
        }
    }

    /**
     * Any payment way that was never set stays null, so each one needs a null check before its
     * enabled flag is read.
     */
    public class Paylist {
        private Ali ali;
        private Bank bank;
        private Wx wx;

        public Ali getAli() {
            return ali;
        }

        public void setAli(Ali ali) {
            this.ali = ali;
        }

        public Bank getBank() {
            return bank;
        }

        public void setBank(Bank bank) {
            this.bank = bank;
        }

        public Wx getWx() {
            return wx;
        }

        public void setWx(Wx wx) {
            this.wx = wx;
        }
    }

    /** 一种支付方式：是否开启与支付 id */
    public class PayWay {
        /**
         * enabled is kept as text here but as an int in Voucher, so the two flags are compared
         * differently.
         */
        private String enabled;
        private String payid;

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getPayid() {
            return payid;
        }

        public void setPayid(String payid) {
            this.payid = payid;
        }
    }

    /**
     * Ali and Bank add nothing to PayWay. Only Wx carries extra fields.
     */
    public class Ali extends PayWay {
    }

    public class Bank extends PayWay {
    }

    public class Wx extends PayWay {
        private String appid;
        /**
         * isminiprogram and miniprogramType are int values, which default to 0 when never set.
         */
        private int isminiprogram;
        private int miniprogramType;
        private String path;
        private String userName;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public int getIsminiprogram() {
            return isminiprogram;
        }

        public void setIsminiprogram(int isminiprogram) {
            this.isminiprogram = isminiprogram;
        }

        public int getMiniprogramType() {
            return miniprogramType;
        }

        public void setMiniprogramType(int miniprogramType) {
            this.miniprogramType = miniprogramType;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    public class Voucher {
        private int enabled;
        /**
         * Starts as an empty list, so an unfilled Voucher iterates as zero vouchers. The field is
         * public, and either direct assignment or setVoucherlist can replace it, including with
         * null.
         */
        public ArrayList<voucherItem> voucherlist = new ArrayList<>();

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public ArrayList<voucherItem> getVoucherlist() {
            return voucherlist;
        }

        public void setVoucherlist(ArrayList<voucherItem> voucherlist) {
            this.voucherlist = voucherlist;
        }
    }

    /**
     * The lowercase type name is used as it stands in the list's generic type.
     */
    public class voucherItem {
        private String voucherid;
        private String desc;
        /**
         * money is a double, while Data.amount is an int.
         */
        private double money;

        public String getVoucherid() {
            return voucherid;
        }

        public void setVoucherid(String voucherid) {
            this.voucherid = voucherid;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
