/*
 * Turns JSON text into app objects: a reflection-based mapper fills the simple fields of any
 * class, and parseOrder builds an Order with its nested payment and voucher parts by hand. The
 * reflection path runs toObjct, then getJsonObject, then getObject, and keeps the parsed object in
 * the instance field that getDouble and getInt read. That field lives on the one shared instance
 * from newJsonUtil, so each toObjct call replaces what the last call left there. getFieldValue
 * prints the public fields of an object as text.
 */
package com.melmetor.elvatix.parseJson;

import android.util.Log;

import com.melmetor.elvatix.bean.Order;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Created lazily by newJsonUtil on its first call and reused after that; the constructor is
     * private, so callers get it only through that method.
     */
    private static JsonUtil jsonUtil = null;
    private static final String TAG = "jsonUtil";
    /**
     * Holds the result of the latest toObjct parse, or null if that text was malformed. getDouble
     * and getInt return -1 while it is null.
     */
    private JSONObject jsonObject;

    private JsonUtil() {
    }

    public static JsonUtil newJsonUtil() {
        if (jsonUtil == null) {
            jsonUtil = new JsonUtil();
        }
        return jsonUtil;
    }

    /**
     * Malformed text is not thrown to the caller. The stack trace is printed and null is returned,
     * which getObject then turns into a null result.
     */
    private JSONObject getJsonObject(String str) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Needs a no-argument constructor that newInstance can call. Only fields declared on clazz
     * itself are read, not inherited ones. Only int, double, String and long fields are filled;
     * any other field keeps the value the constructor gave it.
     */
    private <T> T getObject(JSONObject jsonObject, Class<T> clazz) throws Exception {
        if (jsonObject == null) {
            return null;
        }
        /*获取实例化对象*/
        T t = clazz.newInstance();
        /*反射Class文件对象的属性名*/
        Field[] fields = clazz.getDeclaredFields();
        /*获取属性名对应的属性类型*/
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // Needed so private fields of the target class can be read and written.
            f.setAccessible(true);
            // Logs every field's type at error level, once per field on every call.
            Log.e(TAG, "f.getType()==" + f.getType());
            Type type = f.getGenericType();
            // For a primitive or a plain class, getGenericType returns that Class, so it can be
            // compared with int.class and the others. A missing key gives the opt default: 0 for
            // int and long, NaN for double, "" for String. For example, {"amount":"12"} still sets
            // an int field named amount to 12, because optInt converts the numeric string.
            if (type.equals(int.class)) {
                f.setInt(t, jsonObject.optInt(f.getName()));
            } else if (type.equals(double.class)) {
                f.setDouble(t, jsonObject.optDouble(f.getName()));
            } else if (type.equals(String.class)) {
                f.set(t, jsonObject.optString(f.getName()));
            } else if (type.equals(long.class)) {
                // Uses f.set with the boxed Long, not setLong. For a long field this stores the
                // same value.
                f.set(t, jsonObject.optLong(f.getName()));
            }
        }
        return t;
    }


    private double getDouble(String name) throws JSONException {
        if (jsonObject != null) {
            return jsonObject.getDouble(name);
        }
        return -1;
    }

    private int getInt(String name) throws JSONException {
        if (jsonObject != null) {
            return jsonObject.getInt(name);
        }
        return -1;
    }


    /**
     * Returns null when info is not a valid JSON object. It also overwrites the shared jsonObject
     * field as a side effect.
     */
    public <T> T toObjct(String info, Class<T> clazz) throws Exception {

        jsonObject = getJsonObject(info);

        return getObject(jsonObject, clazz);
    }

    /**
     * Uses getFields, so it covers public fields, including inherited ones, and skips private
     * ones. For public fields a=1 and b="x" it returns "a=1\nb=x\n".
     */
    private static String getFieldValue(Class<?> clazz, Object o)
            throws IllegalArgumentException, IllegalAccessException {
        StringBuffer sb = new StringBuffer();
        Field[] fields = clazz.getFields();
        for (int i = 0; i < fields.length; i++) {
            sb.append(fields[i].getName() + "=" + fields[i].get(o)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Only a JSONException is caught and logged; the Order built so far is still returned. A
     * missing or non-object data, paylist, ali, bank, wx, voucher or voucher item is one.
     */
    public static Order parseOrder(String strData) {

        Order entity = new Order();
        try {
            JSONObject jsonObject = new JSONObject(strData);
            // optInt gives 0 when "code" is missing, so a reply with no code goes down the success
            // branch and needs "data".
            int resultCode = jsonObject.optInt("code");
            if (resultCode != 0) {
                // On a non-zero code only code and msg are set; data is never assigned here.
                entity.code = resultCode;
                entity.msg = jsonObject.optString("msg");
            } else {
                // Data, Paylist, Ali, Bank, Wx, Voucher and voucherItem are created with
                // entity.new, as inner classes bound to this Order.
                entity.setData(entity.new Data());
                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                entity.getData().setOrderid(dataJsonObject.optString("orderid"));
                entity.getData().setAmount(dataJsonObject.optInt("amount"));
                entity.getData().setItem_id(dataJsonObject.optString("item_id"));
                entity.getData().setItem_name(dataJsonObject.optString("item_name"));
                entity.getData().setFcm(dataJsonObject.optInt("fcm"));
                Order.Paylist paylist = entity.new Paylist();
                entity.getData().setPaylist(paylist);
                JSONObject paylistJsonObject = dataJsonObject.getJSONObject("paylist");
                JSONObject aliJsonObject = paylistJsonObject.getJSONObject("ali");
                JSONObject bankJsonObject = paylistJsonObject.getJSONObject("bank");
                JSONObject wxJsonObject = paylistJsonObject.getJSONObject("wx");

                Order.Ali ali = entity.new Ali();
                entity.getData().getPaylist().setAli(ali);
                entity.getData().getPaylist().getAli().setEnabled(aliJsonObject.optString("enabled"));
                entity.getData().getPaylist().getAli().setPayid(aliJsonObject.optString("payid"));

                Order.Bank bank = entity.new Bank();
                entity.getData().getPaylist().setBank(bank);
                entity.getData().getPaylist().getBank().setEnabled(bankJsonObject.optString("enabled"));
                entity.getData().getPaylist().getBank().setPayid(bankJsonObject.optString("payid"));

                Order.Wx wx = entity.new Wx();
                entity.getData().getPaylist().setWx(wx);
                entity.getData().getPaylist().getWx().setEnabled(wxJsonObject.optString("enabled"));
                entity.getData().getPaylist().getWx().setPayid(wxJsonObject.optString("payid"));
                // The extra WeChat fields are read only when enabled is exactly the string "1".
                // For any other value, including "" for a missing key, they stay unset.
                if (wx.getEnabled().equals("1")) {
                    entity.getData().getPaylist().getWx().setAppid(wxJsonObject.optString("appid"));
                    entity.getData().getPaylist().getWx().setIsminiprogram(wxJsonObject.optInt("isminiprogram"));
                    entity.getData().getPaylist().getWx().setMiniprogramType(wxJsonObject.optInt("miniprogramType"));
                    entity.getData().getPaylist().getWx().setPath(wxJsonObject.optString("path"));
                    entity.getData().getPaylist().getWx().setUserName(wxJsonObject.optString("userName"));
                }
                Order.Voucher voucher = entity.new Voucher();
                entity.getData().setVoucher(voucher);
                JSONObject voucherJsonObject = dataJsonObject.getJSONObject("voucher");
                entity.getData().getVoucher().setEnabled(voucherJsonObject.optInt("enabled"));
                // Unlike the objects above, a missing or non-array voucherlist does not throw.
                // optJSONArray returns null, and the method returns early with the voucher list
                // attached but empty of new items.
                JSONArray voucherArrayList = voucherJsonObject.optJSONArray("voucherlist");
                // The list attached to the voucher is the voucher's own voucherlist field, so
                // items added below go into that same list.
                ArrayList<Order.voucherItem> voucherlist = voucher.voucherlist;
                entity.getData().getVoucher().setVoucherlist(voucherlist);
                if (voucherArrayList == null) {
                    return entity;
                }
                // Each item is appended and then read back with get(i). This matches the item just
                // added only while the list started out empty.
                for (int i = 0; i < voucherArrayList.length(); i++) {
                    Order.voucherItem voucherItem = entity.new voucherItem();
                    entity.getData().getVoucher().getVoucherlist().add(voucherItem);
                    JSONObject voucherItemJsonObject = voucherArrayList.getJSONObject(i);
                    entity.getData().getVoucher().getVoucherlist().get(i).setVoucherid(voucherItemJsonObject.optString("voucherid"));
                    entity.getData().getVoucher().getVoucherlist().get(i).setDesc(voucherItemJsonObject.optString("desc"));
                    entity.getData().getVoucher().getVoucherlist().get(i).setMoney(voucherItemJsonObject.optDouble("money"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;

    }

}
