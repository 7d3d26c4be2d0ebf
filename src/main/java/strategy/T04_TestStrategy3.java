package strategy;

import java.util.Random;

/**
 * Trading agent that compares recent averages of quotes and prices with their latest values.
 */
public class T04_TestStrategy3 extends Strategy {
    private Random random;
    private final int widthOfPrice = 20;
    private final int maxQuant = 75;
    private final int minQuant = 30;
    private final int maxPosition = 300;

    /**
     * Constructor.
     */
    public T04_TestStrategy3(int seed) {
        super();
        // The same seed repeats the same prices and quantities.
        random = new Random(seed);
    }

    /**
     * This is the main method of the agent which contains the decision making.
     */
    public void action(int[] prices, int[] quotes, int position, long time, int step) {
        orderRequest(getOrder(prices, quotes, position, time, step));
    }

    public Order getOrder(int[] prices, int[] quotes, int position, long time, int step){
        Order order = new Order();
        double averageJust = 0;
        int nJust = 0;
        // Reads the last 5 quotes here and below the last 5 prices and last 15 quotes, so quotes
        // needs at least 15 entries and prices at least 5. Quotes count only when positive, prices
        // when zero or more.
        for(int i = 0; i < 5; i++){
            if(quotes[quotes.length - 1 - i] > 0){
                averageJust += quotes[quotes.length - 1 - i];
                nJust++;
            }
        }
        double averageReal = 0;
        int nReal = 0;
        for(int i = 0; i < 5; i++){
            if(prices[prices.length - 1 - i] >= 0){
                averageReal += prices[prices.length - 1 - i];
                nReal++;
            }
        }
        double averageCorrect = 0;
        int nCorrect = 0;
        for(int i = 0; i < 15; i++){
            if(quotes[quotes.length - 1 - i] > 0)
            {
                averageCorrect += quotes[quotes.length - 1 - i];
                nCorrect++;
            }
        }
        if (nJust == 0){
            order.buysell = 0;
            return order;
        }
        if(nReal == 0){order.buysell = 0; return order;}
        if(nCorrect == 0){order.buysell = 0; return order;}
        // Averages are cut to whole numbers: quotes 100, 101, 102, 103 give 101.5, kept as 101.
        averageJust = (int) (averageJust / nJust);
        averageReal = (int) (averageReal / nReal);
        averageCorrect = (int) (averageCorrect / nCorrect);
        int now_just = getLatestPrice(quotes);
        int now_real = getLatestPrice(prices);
        double data1 = Math.abs((averageJust - now_just));
        double data2 = Math.abs((averageReal - now_real));

        // With averageCorrect 100, buysell 2 below 85 and buysell 1 above 105. These orders use
        // quantity 200 and return before the position limit is checked.
        if(averageJust < 0.85*averageCorrect){
            order.buysell = 2;
            order.price = now_just;
            order.quant = 200;
            return order;
        }else if(averageJust > 1.05*averageCorrect){
            order.buysell = 1;
            order.price = now_just;
            order.quant = 200;
            return order;
        }
        // Whichever series sits further from its own average sets the direction; on a tie the
        // quotes decide.
        if(data1 >= data2)
        {
            if(now_just > averageJust)
            {
                order.buysell = 2;
            } else if(now_just < averageJust)
            {
                order.buysell = 1;
            } else
            {
                order.buysell = 0;
                return order;
            }
        }
        if(data1 < data2)
        {
            if(now_real > averageReal)
            {
                order.buysell = 2;
            } else if(now_real < averageReal)
            {
                order.buysell = 1;
            } else
            {
                order.buysell = 0;
                return order;
            }
        }
        if(order.buysell == 2)
        {
            // Only strictly beyond maxPosition is the order dropped; at exactly 300 it still goes
            // out.
            if(position > maxPosition)
            {
                order.buysell = 0;
                return order;
            }
        } else if(order.buysell == 1)
        {
            if(position < -maxPosition)
            {
                order.buysell = 0;
                return order;
            }
        }
        // Midpoint of latest quote and price plus Gaussian noise of standard deviation 20, redrawn
        // until positive.
        do
        {
            order.price = (now_just + now_real) / 2 + (int)(widthOfPrice * random.nextGaussian());
        } while(order.price <= 0.0);
        // Uniform from 30 to 75 inclusive.
        order.quant = minQuant + random.nextInt(maxQuant - minQuant + 1);
        return order;
    }
}
