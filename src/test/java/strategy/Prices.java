package strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/** Price series, and one step called as the host calls a strategy. */
final class Prices {

    private Prices() {
    }

    /** n prices of base, the last of them replaced by tail. */
    static int[] series(int n, int base, int... tail) {
        int[] prices = new int[n];
        Arrays.fill(prices, base);
        System.arraycopy(tail, 0, prices, n - tail.length, tail.length);
        return prices;
    }

    /** n prices ending at last, each step change apart. */
    static int[] ramp(int n, int last, int change) {
        int[] prices = new int[n];
        for (int i = 0; i < n; i++) {
            prices[i] = last - (n - 1 - i) * change;
        }
        return prices;
    }

    /** One step: the orders that reached orderRequest. */
    static List<Order> step(Strategy strategy, int[] spot, int[] futures, int position, int remainingDays) {
        strategy.action(spot, futures, position, 240 - remainingDays, remainingDays);
        return strategy.takeOrders();
    }

    static Order single(List<Order> orders) {
        assertEquals(1, orders.size(), "orders requested");
        return orders.get(0);
    }

    static void assertOrder(Order order, int buysell, int price, int quant) {
        assertEquals(Order.buySellToString(buysell) + " " + price + " x " + quant,
                Order.buySellToString(order.buysell) + " " + order.price + " x " + order.quant);
    }

    static void assertNear(int expected, int actual, int width) {
        assertTrue(Math.abs(expected - actual) <= width, actual + " is not within " + width + " of " + expected);
    }

    /** Every order requested says NONE. */
    static void assertNoOrder(List<Order> orders) {
        for (Order order : orders) {
            assertEquals(Order.NONE, order.buysell, "side");
        }
    }

    /** What the action printed on System.out. */
    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
