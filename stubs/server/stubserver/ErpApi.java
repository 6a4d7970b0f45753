// Part of the stand-in server (stubs/server) for the app's review API and ERP servers, which can't be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.*;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refused;

import static stubserver.ReviewApi.find;
import static stubserver.ReviewApi.must;
import static stubserver.ReviewApi.obj;
import static stubserver.ReviewApi.objects;
import static stubserver.ReviewApi.str;

/**
 * The ERP (hosts api/shop/orders.example, path /Index/interfaces/...): staff login, order templates and
 * their lines, materials, orders made from templates, store self-check of orders.
 */
public final class ErpApi {

    private static final String[] MATERIAL_FIELDS = {"material_id", "material_no", "material_type_id", "material_name", "spec",
            "purchase_unit", "purchase_stock_trans", "stock_unit", "stock_cost_trans", "cost_unit", "cost_unit_price", "safe_stock",
            "add_ts", "status", "supply_code", "price_unit", "debarking_rate", "reportLoss_rate", "volume"};

    private final List<JsonObject> staff, stores, materials, templates, orders;
    private final JsonObject suppliers, materialTypes;
    private int nextId = 90001; // ids of new lines and orders, above every seeded id

    ErpApi(JsonObject seed) {
        staff = objects(seed, "staff");
        stores = objects(seed, "stores");
        materials = objects(seed, "materials");
        templates = objects(seed, "templates");
        orders = objects(seed, "orders");
        suppliers = seed.getAsJsonObject("suppliers");
        materialTypes = seed.getAsJsonObject("material_types");
    }

    /** Answers one call, or null for an unknown path. */
    JsonElement handle(Call c) {
        switch (c.key) {
            case "login": return login(c);
            case "getTemplateList": return templateList(c);
            case "getMaterialList": return materialList();
            case "checkMaterial": return checkMaterial(c);
            case "saveMaterial": return saveMaterial(c);
            case "getTemplateDetailList": return templateDetailList(c);
            case "changeNum": return changeNum(c);
            case "transTemplateDetail": return transTemplateDetail(c);
            case "getStoreAndTemplate": return storeAndTemplate();
            case "ApiGetOrderList": return orderList(c);
            case "getOrderDetailList": return orderDetailList(c);
            case "storeChangeNum": return storeChangeNum(c);
            case "deleteOrderSingle": return deleteOrderSingle(c);
            case "checkOrder": return checkOrder(c);
            default: return null;
        }
    }

    // ---- staff ----

    private JsonElement login(Call c) {
        String name = c.get("name"), password = c.get("password");
        if (name.isEmpty() || password.isEmpty()) throw new Refused("请输入用户名和密码");
        JsonObject s = find(staff, "name", name);
        if (s == null || !password.equals(str(s, "password"))) throw new Refused("用户名或密码错误");
        if (!"1".equals(str(s, "status"))) throw new Refused("账号已停用");
        JsonObject out = s.deepCopy();
        out.remove("password");
        out.addProperty("success", true);
        JsonArray managed = new JsonArray();
        for (JsonObject store : stores) if (manages(s, str(store, "store_id"))) managed.add(store.deepCopy());
        out.add("manage_store_list", managed);
        return out;
    }

    private static Set<String> managedIds(String storeId, String manageStoreId) {
        Set<String> ids = new HashSet<>(Arrays.asList(manageStoreId.split("\\s*,\\s*")));
        ids.add(storeId);
        ids.remove("");
        return ids;
    }

    private static boolean manages(JsonObject s, String storeId) {
        return "1".equals(str(s, "is_headquarters")) || managedIds(str(s, "store_id"), str(s, "manage_store_id")).contains(storeId);
    }

    // ---- templates and materials ----

    private JsonObject template(String id) { return must(find(templates, "template_id", id), "模板不存在"); }

    private JsonObject material(String no) { return must(find(materials, "material_no", no), "物料不存在"); }

    private static JsonObject line(JsonObject owner, String materialNo) {
        for (JsonElement e : owner.getAsJsonArray("lines")) {
            if (str(e.getAsJsonObject(), "material_no").equals(materialNo)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A template as TemplateModle (item = false) or TemplateItemModle (item = true): no lines, total from them. */
    private JsonObject templateOut(JsonObject t, boolean item) {
        JsonObject o = t.deepCopy();
        o.remove("lines");
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : t.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            total = total.add(price(material(str(l, "material_no")), str(l, "order_unit")).multiply(num(str(l, "last_num"))));
        }
        o.addProperty("total_money", money(total));
        if (item) {
            o.addProperty("staff_name", str(find(staff, "staff_id", str(t, "staff_id")), "staff_name"));
            o.addProperty("store_name", str(find(stores, "store_id", str(t, "store_id")), "store_name"));
            o.addProperty("company_name", str(suppliers, str(t, "supply_code")));
        }
        return o;
    }

    private JsonElement templateList(Call c) {
        String name = c.get("template_name");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : templates) if (str(t, "template_name").contains(name)) list.add(templateOut(t, true));
        return page(list, c.intParam("page", 1), c.intParam("limit", 15));
    }

    private JsonElement materialList() {
        JsonArray out = new JsonArray();
        for (JsonObject m : materials) out.add(m.deepCopy());
        return out;
    }

    private JsonElement checkMaterial(Call c) {
        JsonObject t = template(c.need("template_id"));
        material(c.need("material_no"));
        if (line(t, c.get("material_no")) != null) throw new Refused("该物料已在清单中");
        return JsonNull.INSTANCE;
    }

    private JsonElement saveMaterial(Call c) {
        checkMaterial(c);
        JsonObject t = template(c.get("template_id"));
        String id = String.valueOf(nextId++);
        t.getAsJsonArray("lines").add(obj("template_detail_id", id, "material_no", c.get("material_no"),
                "last_num", quantity(c.get("last_num").isEmpty() ? "0" : c.get("last_num")),
                "order_unit", str(material(c.get("material_no")), "purchase_unit")));
        return obj("template_detail_id", id);
    }

    /** The material's fields plus the two unit hints, e.g. "箱(12瓶)" and "瓶". */
    private JsonObject materialOut(JsonObject m, JsonObject o) {
        for (String f : MATERIAL_FIELDS) if (!o.has(f)) o.addProperty(f, str(m, f));
        o.addProperty("material_type_name", str(materialTypes, str(m, "material_type_id")));
        o.addProperty("purchase_unit_msg", str(m, "purchase_unit") + "(" + str(m, "purchase_stock_trans") + str(m, "stock_unit") + ")");
        o.addProperty("stock_unit_msg", str(m, "stock_unit"));
        return o;
    }

    /** A template line as OrderGoodsItemModle; select_unit is {hint: unit} of the kept order unit. */
    private JsonObject goodsItem(JsonObject t, JsonObject l) {
        String unit = str(l, "order_unit");
        JsonObject o = materialOut(material(str(l, "material_no")), obj("template_detail_id", str(l, "template_detail_id"),
                "template_id", str(t, "template_id"), "last_num", str(l, "last_num"), "order_unit", unit));
        String hint = unit.equals(str(o, "purchase_unit")) ? str(o, "purchase_unit_msg")
                : unit.equals(str(o, "stock_unit")) ? str(o, "stock_unit_msg") : null;
        if (hint != null) o.add("select_unit", obj(hint, unit));
        return o;
    }

    private List<JsonObject> goodsItems(JsonObject t) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("lines")) list.add(goodsItem(t, e.getAsJsonObject()));
        return list;
    }

    private JsonElement templateDetailList(Call c) {
        return page(goodsItems(template(c.need("template_id"))), c.intParam("page", 1), c.intParam("pageSize", 15));
    }

    private JsonElement changeNum(Call c) {
        JsonObject t = template(c.need("template_id"));
        JsonObject l = line(t, c.need("material_no"));
        if (l == null) throw new Refused("清单中没有该物料");
        String qty = quantity(c.need("last_num"));
        String unit = c.get("unit");
        if (!unit.isEmpty() && !"undefined".equals(unit)) {
            JsonObject m = material(str(l, "material_no"));
            if (!unit.equals(str(m, "purchase_unit")) && !unit.equals(str(m, "stock_unit"))) throw new Refused("单位不正确");
            l.addProperty("order_unit", unit);
        }
        l.addProperty("last_num", qty);
        return goodsItem(t, l);
    }

    private JsonElement storeAndTemplate() {
        JsonArray storeList = new JsonArray(), templateList = new JsonArray();
        for (JsonObject s : stores) storeList.add(s.deepCopy());
        for (JsonObject t : templates) templateList.add(templateOut(t, false));
        return obj("storeList", storeList, "templateList", templateList);
    }

    // ---- orders ----

    private JsonElement transTemplateDetail(Call c) {
        JsonObject s = must(find(staff, "staff_id", c.need("staff_id")), "员工不存在");
        String storeId = str(must(find(stores, "store_id", c.need("store_id")), "门店不存在"), "store_id");
        if (!manages(s, storeId)) throw new Refused("无权为该门店下单");
        JsonObject t = template(c.need("template_id"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray lines = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("lines")) {
            JsonObject tl = e.getAsJsonObject();
            if (num(str(tl, "last_num")).signum() <= 0) continue;
            lines.add(obj("order_detail_id", String.valueOf(nextId++), "material_no", str(tl, "material_no"),
                    "order_unit", str(tl, "order_unit"), "last_num", str(tl, "last_num"), "estimate_num", str(tl, "last_num"), "remark", ""));
        }
        if (lines.size() == 0) throw new Refused("清单中没有下单数量");
        String id = String.valueOf(nextId++), no = "CG" + now.substring(0, 10).replace("-", "") + id;
        orders.add(obj("order_id", id, "order_no", no, "store_id", storeId, "staff_id", str(s, "staff_id"), "add_ts", now,
                "pay_ts", "", "pay_type", "", "pay_money", "0.00", "status", "1", "supply_code", str(t, "supply_code"),
                "type", "1", "template_id", str(t, "template_id"), "lines", lines));
        return obj("order_id", id, "order_no", no);
    }

    private JsonObject order(String orderNo) { return must(find(orders, "order_no", orderNo), "订单不存在"); }

    /** An order line as OrderDetailModle, priced in its order unit. */
    private JsonObject detailItem(JsonObject order, JsonObject l) {
        JsonObject m = material(str(l, "material_no"));
        BigDecimal price = price(m, str(l, "order_unit"));
        return materialOut(m, obj("order_detail_id", str(l, "order_detail_id"), "order_no", str(order, "order_no"),
                "order_unit", str(l, "order_unit"), "unit", str(l, "order_unit"), "last_num", str(l, "last_num"),
                "estimate_num", str(l, "estimate_num"), "price", money(price),
                "total_price", money(price.multiply(num(str(l, "estimate_num")))), "remark", str(l, "remark"),
                "add_ts", str(order, "add_ts"), "status", str(order, "status")));
    }

    private List<JsonObject> detailItems(JsonObject order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("lines")) list.add(detailItem(order, e.getAsJsonObject()));
        return list;
    }

    /** An order as RecoredItemModle: its fields, the total of its lines and the joined names. */
    private JsonObject recordItem(JsonObject order) {
        JsonObject o = order.deepCopy();
        o.remove("lines");
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject d : detailItems(order)) total = total.add(new BigDecimal(str(d, "total_price")));
        o.addProperty("total_money", money(total));
        o.addProperty("staff_name", str(find(staff, "staff_id", str(order, "staff_id")), "staff_name"));
        o.addProperty("store_name", str(find(stores, "store_id", str(order, "store_id")), "store_name"));
        o.addProperty("company_name", str(suppliers, str(order, "supply_code")));
        o.addProperty("template_name", str(find(templates, "template_id", str(order, "template_id")), "template_name"));
        return o;
    }

    private JsonElement orderList(Call c) {
        String storeId = c.get("store_id"), status = c.get("status"), templateName = c.get("template_name");
        String from = c.get("startDate"), to = c.get("endDate");
        boolean all = "1".equals(c.get("admin_is_headquarters"));
        Set<String> allowed = managedIds(c.get("admin_store_id"), c.get("manage_store_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders) {
            JsonObject r = recordItem(o);
            String day = str(o, "add_ts").length() >= 10 ? str(o, "add_ts").substring(0, 10) : str(o, "add_ts");
            if (!all && !allowed.contains(str(o, "store_id"))) continue;
            if (!storeId.isEmpty() && !storeId.equals(str(o, "store_id"))) continue;
            if (!status.isEmpty() && !status.equals(str(o, "status"))) continue;
            if (!templateName.isEmpty() && !str(r, "template_name").contains(templateName)) continue;
            if (!from.isEmpty() && day.compareTo(from) < 0) continue;
            if (!to.isEmpty() && day.compareTo(to) > 0) continue;
            list.add(r);
        }
        Collections.sort(list, (a, b) -> {
            int byTime = str(b, "add_ts").compareTo(str(a, "add_ts"));
            return byTime != 0 ? byTime : Integer.compare(Integer.parseInt(str(b, "order_id")), Integer.parseInt(str(a, "order_id")));
        });
        return page(list, c.intParam("page", 1), c.intParam("limit", 15));
    }

    private JsonElement orderDetailList(Call c) {
        return page(detailItems(order(c.need("order_no"))), c.intParam("page", 1), c.intParam("limit", 15));
    }

    /** The order, refused unless the store has not checked it yet (status 1). */
    private JsonObject openOrder(Call c) {
        JsonObject o = order(c.need("order_no"));
        if (!"1".equals(str(o, "status"))) throw new Refused("订单已审核，不能修改");
        return o;
    }

    private JsonElement storeChangeNum(Call c) {
        JsonObject o = openOrder(c);
        JsonObject l = line(o, c.need("material_no"));
        if (l == null) throw new Refused("订单中没有该物料");
        l.addProperty("estimate_num", quantity(c.need("estimate_num")));
        return detailItem(o, l);
    }

    private JsonElement deleteOrderSingle(Call c) {
        JsonObject o = openOrder(c);
        String no = c.need("material_no");
        for (Iterator<JsonElement> it = o.getAsJsonArray("lines").iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), "material_no").equals(no)) {
                it.remove();
                return JsonNull.INSTANCE;
            }
        }
        throw new Refused("订单中没有该物料");
    }

    private JsonElement checkOrder(Call c) {
        JsonObject o = order(c.need("order_no"));
        if (!"1".equals(str(o, "status"))) throw new Refused("订单不是门店未自审状态");
        o.addProperty("status", "2");
        return recordItem(o);
    }

    // ---- accessors for tests ----

    /** All orders, oldest first: RecoredItemModle fields plus "lines" (OrderDetailModle fields). */
    public List<JsonObject> orders() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) {
            JsonObject r = recordItem(o);
            r.add("lines", StubServer.GSON.toJsonTree(detailItems(o)));
            out.add(r);
        }
        return out;
    }

    /** The lines of a template (OrderGoodsItemModle fields). */
    public List<JsonObject> templateLines(String templateId) { return goodsItems(template(templateId)); }

    // ---- helpers ----

    /** Price of one order unit: cost_unit_price per cost unit, times the unit's size in cost units. */
    private static BigDecimal price(JsonObject m, String unit) {
        BigDecimal p = num(str(m, "cost_unit_price")).multiply(num(str(m, "stock_cost_trans")));
        return unit.equals(str(m, "purchase_unit")) && !unit.equals(str(m, "stock_unit"))
                ? p.multiply(num(str(m, "purchase_stock_trans"))) : p;
    }

    private static BigDecimal num(String s) {
        return s.trim().matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(s.trim()) : BigDecimal.ZERO;
    }

    /** A quantity as sent by the app, checked: a number, not negative. */
    private static String quantity(String s) {
        BigDecimal q;
        try {
            q = new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Refused("数量格式错误");
        }
        if (q.signum() < 0) throw new Refused("数量不能为负数");
        return q.signum() == 0 ? "0" : q.stripTrailingZeros().toPlainString();
    }

    private static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static JsonArray page(List<JsonObject> list, int page, int limit) {
        JsonArray out = new JsonArray();
        int size = Math.max(1, limit), from = (Math.max(1, page) - 1) * size;
        for (int i = from; i < Math.min(list.size(), from + size); i++) out.add(list.get(i));
        return out;
    }
}
