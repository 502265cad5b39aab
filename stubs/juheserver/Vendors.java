// Stand-in for the channel vendors' own servers, shared by the vendor SDK stand-ins in stubs/:
// the accounts they sign in (one stable account per vendor for this install, a fresh token each
// sign-in) and the pay switch. JuheServer checks a login's tokens here, as the real server asks
// the vendor's. Pay is unpaid until a test's own call sets it paid.
package juheserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Vendors {
    /** A vendor account: its stable id and name, and the token of its latest sign-in. */
    public static final class Account {
        public final String vendor;
        public final String uid;
        public final String name;
        public volatile String token;

        Account(String vendor, String uid, String name) {
            this.vendor = vendor;
            this.uid = uid;
            this.name = name;
        }
    }

    /** A pay request a vendor stand-in received: the order number it was given and the amount. */
    public static final class Charge {
        public final String vendor;
        public final String orderId;
        public final String amount;
        public final boolean paid;

        Charge(String vendor, String orderId, String amount, boolean paid) {
            this.vendor = vendor;
            this.orderId = orderId;
            this.amount = amount;
            this.paid = paid;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final List<Charge> charges = new ArrayList<>();
    private static volatile boolean paid;

    private Vendors() {
    }

    /** Signs in this install's account at the vendor, with a fresh token. */
    public static synchronized Account signIn(String vendor) {
        Account a = accounts.get(vendor);
        if (a == null) {
            a = new Account(vendor, String.valueOf(20000000 + accounts.size() + 1), vendor + "_player");
            accounts.put(vendor, a);
        }
        a.token = issue(a);
        return a;
    }

    /** Registers an account a vendor stand-in keeps itself (such as the in-house SDK's server). */
    public static synchronized Account register(String vendor, String uid, String name, String token) {
        Account a = new Account(vendor, uid, name);
        a.token = token;
        tokens.put(token, a);
        return a;
    }

    private static String issue(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    /** The account a token was issued to, or null. */
    public static synchronized Account account(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Whether vendor pay succeeds; only a test sets it. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Records a vendor pay request and answers whether it was paid. */
    public static synchronized boolean pay(String vendor, String orderId, String amount) {
        charges.add(new Charge(vendor, orderId, amount, paid));
        return paid;
    }

    public static synchronized List<Charge> charges() {
        return new ArrayList<>(charges);
    }
}
