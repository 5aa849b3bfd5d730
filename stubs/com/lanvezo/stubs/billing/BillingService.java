/* Stand-in for the operator's billing service behind play authorisation and ordering (the gateway's DoAuth: play,
 * auth, products, order, order records); the real one can't be had. It holds a product catalogue and which items
 * (by item code or category code) the products cover. Free items play. A paid item answers "not ordered"
 * (order needed; a try-see of the item's trial seconds where it has one): this stand-in takes no payment, so an
 * order never goes through. Only a test may mark a product paid for a user (markPaid). Play URLs are
 * <server>/media/<code> on the content server replacement (code = the video clip code, else the item code). */
package com.lanvezo.stubs.billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingService {
    // AuthResult return codes.
    public static final int NOT_ORDERED = 0;
    public static final int FREE = 1;
    public static final int ORDERED = 2;
    public static final int AUTH_ERROR = 4;

    /** A product of the catalogue. orderType 0: cycle in hours, 1: in months. */
    public static final class Product {
        public final String code;
        public final String name;
        public final String type;
        public final String price;
        public final int orderCycle;
        public final int orderType;

        Product(String code, String name, String type, String price, int orderCycle, int orderType) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.price = price;
            this.orderCycle = orderCycle;
            this.orderType = orderType;
        }
    }

    /** What the products cover: trial seconds and product codes. */
    private static final class Charge {
        final int trySeeSec;
        final List<String> products;

        Charge(int trySeeSec, String... products) {
            this.trySeeSec = trySeeSec;
            this.products = Arrays.asList(products);
        }
    }

    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<String, Product>();
    private static final Map<String, Charge> BY_ITEM = new LinkedHashMap<String, Charge>();
    private static final Map<String, Charge> BY_CATEGORY = new LinkedHashMap<String, Charge>();

    static {
        addProduct(new Product("PPV_MOVIE", "Movie 48h", "PPV", "5", 48, 0));
        addProduct(new Product("VIP_MONTH", "VIP monthly", "SVOD", "20", 1, 1));
        // The movies of the content server's data (ott-data.json) are paid, with a 300 s try-see; the rest is free.
        BY_CATEGORY.put("CAT_MOVIE", new Charge(300, "PPV_MOVIE", "VIP_MONTH"));
        BY_ITEM.put("P_MOV_1", new Charge(300, "PPV_MOVIE", "VIP_MONTH"));
        BY_ITEM.put("P_MOV_2", new Charge(300, "PPV_MOVIE", "VIP_MONTH"));
        BY_ITEM.put("P_MOV_3", new Charge(300, "VIP_MONTH"));
    }

    private static void addProduct(Product p) {
        PRODUCTS.put(p.code, p);
    }

    // user id + '|' + product code, for the products a test marked paid.
    private static final Set<String> sPaid = Collections.synchronizedSet(new HashSet<String>());

    /** For tests only: the user holds the product from now on for one order cycle. */
    public static void markPaid(String userId, String productCode) {
        sPaid.add(userId + "|" + productCode);
    }

    /** A user's cancellation of a product order (unsubscribe). */
    public static void cancel(String userId, String productCode) {
        sPaid.remove(userId + "|" + productCode);
    }

    /** For tests only. */
    public static void clearPaid() {
        sPaid.clear();
    }

    /** One answer, in the terms of the app's AuthResult. */
    public static final class Answer {
        public int returnCode;
        public String returnDec;
        public int chargeType;
        public int trySeeSec;
        public boolean free;
        public String playUrl;
        public final List<Product> products = new ArrayList<Product>();
        public final List<String> orderedProducts = new ArrayList<String>();
        public long validFrom;
        public long validTo;
    }

    private final String server;

    /** server: the content server replacement that serves the media (no trailing '/'). */
    public BillingService(String server) {
        this.server = server;
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** The charge of an item: by its code or its clip's code ("<item>_E<n>" counts as <item>), else its category. */
    private static Charge chargeOf(String itemCode, String clipCode, String categoryCode) {
        Charge c = null;
        for (String code : new String[]{itemCode, clipCode}) {
            if (c == null && !empty(code)) {
                c = BY_ITEM.get(code);
                if (c == null) {
                    c = BY_ITEM.get(code.replaceFirst("_E\\d+$", ""));
                }
            }
        }
        if (c == null && !empty(categoryCode)) {
            // A category path "A#B#" counts as paid when any of its parts is.
            for (String part : categoryCode.split("[#/;,]")) {
                c = BY_CATEGORY.get(part);
                if (c != null) break;
            }
        }
        return c;
    }

    private static long cycleMillis(Product p) {
        return p.orderType == 0 ? p.orderCycle * 3600000L : p.orderCycle * 30L * 24 * 3600000L;
    }

    private String mediaUrl(String itemCode, String clipCode) {
        return server + "/media/" + (empty(clipCode) ? itemCode : clipCode);
    }

    private static Answer error(String message) {
        Answer a = new Answer();
        a.returnCode = AUTH_ERROR;
        a.returnDec = message;
        return a;
    }

    /** Play authorisation of an item for a user. */
    public Answer authorize(String userId, String itemCode, String categoryCode, String clipCode) {
        if (empty(userId)) return error("not logged in");
        if (empty(itemCode) && empty(clipCode)) return error("no item");
        Answer a = new Answer();
        Charge c = chargeOf(itemCode, clipCode, categoryCode);
        if (c == null) {
            a.returnCode = FREE;
            a.returnDec = "free";
            a.chargeType = 0;
            a.free = true;
            a.playUrl = mediaUrl(itemCode, clipCode);
            return a;
        }
        a.chargeType = 1;
        long now = System.currentTimeMillis();
        for (String code : c.products) {
            if (sPaid.contains(userId + "|" + code)) {
                a.orderedProducts.add(code);
                a.validFrom = now;
                a.validTo = Math.max(a.validTo, now + cycleMillis(PRODUCTS.get(code)));
            }
        }
        if (!a.orderedProducts.isEmpty()) {
            a.returnCode = ORDERED;
            a.returnDec = "ordered";
            a.playUrl = mediaUrl(itemCode, clipCode);
            return a;
        }
        a.returnCode = NOT_ORDERED;
        a.returnDec = "order needed";
        a.trySeeSec = c.trySeeSec;
        for (String code : c.products) {
            a.products.add(PRODUCTS.get(code));
        }
        if (c.trySeeSec > 0) {
            a.playUrl = mediaUrl(itemCode, clipCode);
        }
        return a;
    }

    /** The products that cover an item (none for a free item). */
    public Answer products(String itemCode, String categoryCode) {
        Answer a = new Answer();
        Charge c = chargeOf(itemCode, null, categoryCode);
        a.returnCode = c == null ? FREE : NOT_ORDERED;
        a.chargeType = c == null ? 0 : 1;
        a.free = c == null;
        if (c != null) {
            a.trySeeSec = c.trySeeSec;
            for (String code : c.products) {
                a.products.add(PRODUCTS.get(code));
            }
        }
        return a;
    }

    /** An order: no payment can be taken here, so a paid item stays unpaid. */
    public Answer order(String userId, String itemCode, String categoryCode, String productCode) {
        if (empty(userId)) return error("not logged in");
        Answer a = authorize(userId, itemCode, categoryCode, null);
        if (a.returnCode != NOT_ORDERED) return a;
        if (!empty(productCode) && !PRODUCTS.containsKey(productCode)) return error("no such product: " + productCode);
        a.returnDec = "payment not available";
        return a;
    }

    /** The user's orders, limited to the given product codes when any are given. */
    public Answer orders(String userId, List<String> productCodes) {
        if (empty(userId)) return error("not logged in");
        Answer a = new Answer();
        for (String code : PRODUCTS.keySet()) {
            if ((productCodes == null || productCodes.isEmpty() || productCodes.contains(code))
                    && sPaid.contains(userId + "|" + code)) {
                a.orderedProducts.add(code);
            }
        }
        a.returnCode = a.orderedProducts.isEmpty() ? NOT_ORDERED : ORDERED;
        a.returnDec = a.orderedProducts.isEmpty() ? "no orders" : "ordered";
        return a;
    }
}
