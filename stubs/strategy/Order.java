package strategy;

/**
 * Stand-in for the order class of the futures-market simulation server, which cannot be had here:
 * only the members that the strategies use.
 */
public class Order {

    public static final int NONE = 0;
    public static final int NOTHING = 0;
    public static final int SELL = 1;
    public static final int BUY = 2;

    // 0 = NONE/NOTHING, 1 = SELL, 2 = BUY
    public int buysell = NONE;
    public int price;
    public int quant;

    public static String buySellToString(int buysell) {
        if (buysell == BUY) {
            return "BUY";
        } else if (buysell == SELL) {
            return "SELL";
        }
        return "NONE";
    }
}
