package replacement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import replacement.OrderActions.Order;

/**
 * The replacement server's income actions (app_income, and app_shop new_withdraw_passwd). A shop's
 * income is what its finished orders brought in; one pool of it, less what was withdrawn, can be
 * withdrawn by WeChat, bank card or Alipay, each paid out at once. Sales stats count paid orders
 * and the buyers' visits to the shop (visit), by date. The seller binds WeChat by scanning the
 * bind QR in WeChat, which the app never plays: tests and seed data call bindWechat.
 */
public class IncomeActions {

    /** A shop's withdrawal settings. WeChat counts as bound while wxNickname is not empty. */
    public static class Account {
        public String password = "";
        public String bankNo = "", bank = "", bankName = "", alipay = "", alipayUser = "";
        public String wxNickname = "", wxHeadImg = "", wxName = "", bindQrUrl = "";
    }

    /** A withdrawal: type wx_ex, bank_ex or alipay; row as get_withdrawal_detail sends it. */
    public static class Withdrawal {
        public Shop shop;
        public String type;
        public double amount;
        public String time;
        public JSONObject row;
    }

    /** A buyer's visit to a shop's page. */
    public static class Visit {
        public Shop shop;
        public String visitor, time;
    }

    private static final int ROWS_PER_PAGE = 10;
    private final ReplacementServer server;
    /** Withdrawal settings by shop id. */
    public final Map<Integer, Account> accounts = new HashMap<>();
    /** Every shop's withdrawals, oldest first. */
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Visit> visits = new ArrayList<>();

    IncomeActions(ReplacementServer server) {
        this.server = server;

        server.on("app_income", "get_can_withdrawal_income", r -> {
            Shop shop = r.shop();
            double left = available(shop);
            JSONObject row = new JSONObject().put("bank_ex_can_withdrawal", left)
                    .put("total_trade_amount", income(shop)).put("all_has_withdrawaled_amount", withdrawn(shop, null))
                    .put("wxpay_ds_apply_withdrawal_amount", 0);
            String[][] channels = {{"alipay", "alipay"}, {"bank", "bank_ex"}, {"wxpay_ds", "wx_ex"}};
            for (String[] channel : channels) {
                row.put(channel[0] + "_can_withdrawal_amount", left)
                        .put(channel[0] + "_has_withdrawaled_amount", withdrawn(shop, channel[1]))
                        .put(channel[0] + "_real_paid_in_amount", withdrawn(shop, channel[1]));
            }
            return new JSONArray().put(row);
        });
        server.on("app_income", "get_account", r -> {
            Account account = account(r.shop());
            return new JSONObject().put("shop_bank_name", account.bankName).put("shop_bank", account.bank)
                    .put("shop_bank_no", account.bankNo).put("alipay_wd_account", account.alipay)
                    .put("alipay_account_user", account.alipayUser).put("passwdisset", account.password.isEmpty() ? 0 : 1);
        });
        server.on("app_income", "set_withdraw_pwd", r -> {
            Account account = account(r.shop());
            if (!account.password.isEmpty() && !account.password.equals(r.str("old_passwd"))) {
                throw new Fail("原提现密码错误");
            }
            if (r.str("set_wd_pwd").length() < 6) {
                throw new Fail("提现密码不能少于6位");
            }
            if (!r.str("set_wd_pwd").equals(r.str("cfm_set_wd_pwd"))) {
                throw new Fail("两次输入的密码不一致");
            }
            account.password = r.str("set_wd_pwd");
            return null;
        });
        server.on("app_income", "set_account", r -> {
            Account account = checkedAccount(r);
            if (r.str("type").equals("alipay") && !r.str("alipay_wd_account").isEmpty() && !r.str("alipay_account_user").isEmpty()) {
                account.alipay = r.str("alipay_wd_account");
                account.alipayUser = r.str("alipay_account_user");
            } else if (r.str("type").equals("bank") && r.str("shop_bank_no").matches("\\d{12,19}") && !r.str("shop_bank").isEmpty()
                    && !r.str("shop_bank_name").isEmpty()) {
                account.bankNo = r.str("shop_bank_no");
                account.bank = r.str("shop_bank");
                account.bankName = r.str("shop_bank_name");
            } else {
                throw new Fail("请填写完整的账户信息");
            }
            return null;
        });
        server.on("app_income", "withdrawal", r -> {
            Shop shop = r.shop();
            Account account = checkedAccount(r);
            String type = r.str("type");
            // WeChat and bank take all that is left; Alipay the amount asked
            double amount = type.equals("alipay") ? r.money("alipay_wd_amount") : available(shop);
            if (type.equals("wx_ex")) {
                if (account.wxNickname.isEmpty()) {
                    throw new Fail("您还没有绑定收款的微信号");
                }
                if (account.wxName.isEmpty() && r.str("wx_name").trim().isEmpty()) {
                    throw new Fail("请填写真实姓名");
                }
                if (amount > 2000) {
                    throw new Fail("提现金额大于2000请使用银行卡提现");
                }
            } else if (type.equals("bank_ex")) {
                if (account.bankNo.isEmpty()) {
                    throw new Fail("请先设置银行卡账户");
                }
                if (amount < 1000) {
                    throw new Fail("提现金额小于1000请使用微信提现");
                }
            } else if (!type.equals("alipay") || account.alipay.isEmpty()) {
                throw new Fail("请先设置提现账户");
            } else if (amount < 3) {
                throw new Fail("请输入一个大于3的值");
            }
            if (amount < 1) {
                throw new Fail("请输入一个大于1的金额");
            }
            if (amount > available(shop) + 0.001) {
                throw new Fail("可提现金额不足");
            }
            if (account.wxName.isEmpty() && type.equals("wx_ex")) {
                account.wxName = r.str("wx_name").trim();
            }
            withdraw(shop, type, amount);
            return null;
        });
        server.on("app_income", "get_withdrawal_detail", r -> {
            Shop shop = r.shop();
            JSONArray rows = new JSONArray();
            for (int i = withdrawals.size() - 1; i >= 0; i--) {
                Withdrawal w = withdrawals.get(i);
                // the "alipay" list is the screen's WeChat list
                if (w.shop == shop && within(w.time, r.num("days"))
                        && w.type.equals("bank_ex") == r.str("type").equals("bank")) {
                    rows.put(w.row);
                }
            }
            return rows;
        });
        server.on("app_income", "get_income_outcome_detail", r -> {
            Shop shop = r.shop();
            List<JSONObject> rows = new ArrayList<>();
            for (Order order : server.orders.of(shop)) {
                if (order.state == OrderActions.FINISHED && within(order.finishTime, r.num("days"))) {
                    rows.add(new JSONObject().put("pay_sn", "P" + order.sn).put("pay_act_name", order.payName)
                            .put("pay_act_time", order.finishTime).put("income_amount", money(order.amount))
                            .put("order_sn", order.sn));
                }
            }
            for (Withdrawal w : withdrawals) {
                if (w.shop == shop && within(w.time, r.num("days"))) {
                    rows.add(new JSONObject().put("pay_sn", w.row.get("pay_sn")).put("pay_act_name", name(w.type))
                            .put("pay_act_time", w.time).put("income_amount", "-" + money(w.amount))
                            .put("order_sn", w.row.get("pay_sn")));
                }
            }
            // newest first; of the same second, the later entry first
            rows.sort(Comparator.comparing(row -> row.optString("pay_act_time")));
            Collections.reverse(rows);
            return ReplacementServer.page(rows, r.num("page"), ROWS_PER_PAGE);
        });
        server.on("app_income", "get_order_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Order order : server.orders.of(r.shop())) {
                if (!order.payTime.isEmpty()) {
                    rows.add(0, new JSONObject().put("order_sn", order.sn).put("amount", money(order.amount))
                            .put("add_time", order.addTime).put("status", OrderActions.STATE_NAMES[order.state]));
                }
            }
            return ReplacementServer.page(rows, r.num("page"), r.num("rows_per_page") > 0 ? r.num("rows_per_page") : ROWS_PER_PAGE);
        });
        server.on("app_income", "get_sale_view", r -> {
            Shop shop = r.shop();
            return new JSONObject().put("today", sales(shop, 0, 1)).put("yesterday", sales(shop, 1, 1))
                    .put("week", sales(shop, 0, 7));
        });
        server.on("app_income", "get_wx_ex_bind_info", r -> {
            Shop shop = r.shop();
            Account account = account(shop);
            if (!account.wxNickname.isEmpty()) {
                return new JSONObject().put("is_bind_wx", 1).put("nickname", account.wxNickname)
                        .put("headimgurl", account.wxHeadImg).put("wx_name", account.wxName);
            }
            if (account.bindQrUrl.isEmpty()) {
                account.bindQrUrl = bindQr(shop);
            }
            return new JSONObject().put("is_bind_wx", 0).put("bind_qr_url", account.bindQrUrl);
        });
        server.on("app_income", "get_wx_ex_bind_qr", r -> {
            Shop shop = r.shop();
            return account(shop).bindQrUrl = bindQr(shop);
        });
        server.on("app_shop", "new_withdraw_passwd", r -> {
            Shop shop = r.shop();
            if (!r.str("mobile").equals(shop.mobile)) {
                throw new Fail("验证码错误");
            }
            server.users.checkSms(r.str("mobile"), r.str("sms_code"));
            if (r.str("new_psd").length() < 6) {
                throw new Fail("密码不能少于6位");
            }
            account(shop).password = r.str("new_psd");
            return null;
        });
    }

    /** A shop's withdrawal settings, made on first use: nothing set. */
    public Account account(Shop shop) {
        return accounts.computeIfAbsent(shop.id, id -> new Account());
    }

    /** The seller scanned the bind QR in WeChat: the shop's WeChat account is bound. */
    public void bindWechat(Shop shop, String nickname, String headImgUrl) {
        Account account = account(shop);
        account.wxNickname = nickname;
        account.wxHeadImg = headImgUrl;
        account.bindQrUrl = "";
    }

    /** A buyer opens the shop's page. */
    public Visit visit(Shop shop, String visitor) {
        Visit visit = new Visit();
        visit.shop = shop;
        visit.visitor = visitor;
        visit.time = ReplacementServer.now();
        visits.add(visit);
        return visit;
    }

    /** What the shop's finished orders brought in. */
    public double income(Shop shop) {
        double sum = 0;
        for (Order order : server.orders.of(shop)) {
            sum += order.state == OrderActions.FINISHED ? order.amount : 0;
        }
        return sum;
    }

    /** What the shop withdrew by a type (wx_ex, bank_ex, alipay), or by all for null. */
    public double withdrawn(Shop shop, String type) {
        double sum = 0;
        for (Withdrawal w : withdrawals) {
            sum += w.shop == shop && (type == null || type.equals(w.type)) ? w.amount : 0;
        }
        return sum;
    }

    /** What the shop can still withdraw. */
    public double available(Shop shop) {
        return Math.round((income(shop) - withdrawn(shop, null)) * 100) / 100.0;
    }

    /** Pays an amount out to the shop's account of the type, at once, and records it. */
    public Withdrawal withdraw(Shop shop, String type, double amount) throws Exception {
        Account account = account(shop);
        Withdrawal w = new Withdrawal();
        w.shop = shop;
        w.type = type;
        w.amount = amount;
        w.time = ReplacementServer.now();
        String sn = "W" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", withdrawals.size() + 1);
        String user = type.equals("wx_ex") ? account.wxName : type.equals("bank_ex") ? account.bankName : account.alipayUser;
        w.row = new JSONObject().put("pay_sn", sn).put("apply_user", user).put("pay_code", type)
                .put("apply_amount", money(amount)).put("real_paid_in_amount", amount).put("wd_fee", 0)
                .put("apply_time", w.time).put("mobile", shop.mobile).put("shop_name", shop.info.optString("shop_name"))
                .put("shop_id", String.valueOf(shop.id)).put("shop_phone", shop.info.optString("shop_phone"))
                .put("shop_wx", shop.info.optString("shop_wx")).put("shop_bank_name", account.bankName)
                .put("shop_bank", account.bank).put("shop_bank_no", account.bankNo)
                .put("alipay_wd_account", account.alipay).put("alipay_account_user", account.alipayUser)
                .put("deal_status", 1).put("deal_status_name", "已到账").put("deal_remark", "").put("trans_sn", sn)
                .put("verifid_time", w.time).put("finished_time", w.time).put("created", w.time);
        withdrawals.add(w);
        return w;
    }

    /** The checked withdraw password's account, or refused. */
    private Account checkedAccount(Request r) {
        Account account = account(r.shop());
        if (account.password.isEmpty()) {
            throw new Fail("请先设置提现密码");
        }
        if (!account.password.equals(r.str("wd_pwd"))) {
            throw new Fail("提现密码错误");
        }
        return account;
    }

    /** Sales of the days from daysAgo back: visits in total, paid orders and their amount per day. */
    private JSONObject sales(Shop shop, int daysAgo, int days) throws Exception {
        String to = day(daysAgo), from = day(daysAgo + days - 1);
        int orders = 0, browse = 0;
        double amount = 0;
        Set<String> goods = new HashSet<>(), persons = new HashSet<>();
        for (Order order : server.orders.of(shop)) {
            if (!order.payTime.isEmpty() && between(order.payTime, from, to)) {
                orders++;
                amount += order.amount;
                for (JSONObject line : order.lines) {
                    goods.add(line.optString("goods_id"));
                }
            }
        }
        for (Visit visit : visits) {
            if (visit.shop == shop && between(visit.time, from, to)) {
                browse++;
                persons.add(visit.visitor);
            }
        }
        return new JSONObject().put("total_browse", browse).put("total_person", persons.size())
                .put("goods_count_per_day", goods.size() / days).put("order_count_per_day", orders / days)
                .put("total_order_amount_per_day", Math.round(amount * 100 / days) / 100.0)
                .put("ava_converse_rate", String.format(Locale.ROOT, "%.2f%%", persons.isEmpty() ? 0 : orders * 100.0 / persons.size()))
                .put("ava_money_per_order", orders == 0 ? 0 : Math.round(amount * 100 / orders) / 100.0);
    }

    /** A new bind QR for the shop, served as a PNG; its URL. */
    private String bindQr(Shop shop) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("http://weixin.example/bind?shop_id=" + shop.id + "&ticket="
                + server.newToken(), BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return server.fileUrl(server.keepFile("wxqr", png.toByteArray(), ".png"));
    }

    private static String name(String type) {
        return type.equals("wx_ex") ? "微信提现" : type.equals("bank_ex") ? "银行卡提现" : "支付宝提现";
    }

    /** The date daysAgo days before today, yyyy-MM-dd. */
    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static boolean between(String time, String from, String to) {
        String date = time.substring(0, 10);
        return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    private static boolean within(String time, int days) {
        return days <= 0 || time.substring(0, 10).compareTo(day(days)) > 0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
