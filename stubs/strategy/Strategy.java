package strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the agent base class of the futures-market simulation server, which cannot be had
 * here: only the members that the strategies call, and takeOrders for the host (stubs/server).
 */
public abstract class Strategy {

    private final List<Order> fOrders = new ArrayList<Order>();

    /**
     * Called once a step. spotPrices: the last 120 spot prices, futurePrices: the last 60 futures
     * prices, both oldest first; position: net contracts; remainingDays: 240 on the first call.
     */
    public void action(int[] spotPrices, int[] futurePrices, int position, long timestamp, int remainingDays) {
        orderRequest(getOrder(spotPrices, futurePrices, position, timestamp, remainingDays));
    }

    public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long timestamp, int remainingDays) {
        return new Order();
    }

    /**
     * Records the order as it is at this call, so one Order object may be changed and sent again.
     */
    protected void orderRequest(Order order) {
        Order request = new Order();
        request.buysell = order.buysell;
        request.price = order.price;
        request.quant = order.quant;
        fOrders.add(request);
    }

    /**
     * The orders requested since the last call, in the order they were sent.
     */
    public List<Order> takeOrders() {
        List<Order> orders = new ArrayList<Order>(fOrders);
        fOrders.clear();
        return orders;
    }

    /**
     * The newest entry that is not negative, or -1 (no contract) when there is none.
     */
    protected int getLatestPrice(int[] prices) {
        for (int i = prices.length - 1; i >= 0; i--) {
            if (prices[i] >= 0) {
                return prices[i];
            }
        }
        return -1;
    }

    protected void message(String line) {
        System.out.println(line);
    }

    /**
     * Takes "Name=value" words; the base class has no parameters of its own.
     */
    public void setParameters(String[] parameters) {
    }
}
