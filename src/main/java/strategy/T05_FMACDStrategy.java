/*
 * Turns quote history into buy, sell or no-trade orders from the difference between a short and a
 * long weighted average of quotes (MACD) and a weighted average of that difference (signal).
 * action passes what getOrder returns to orderRequest. getOrder builds MACD values for the latest
 * and earlier steps and trades only when MACD and signal swap sides. It drops trades past the
 * position cap, prices the order off the last two non-negative entries of prices and draws a
 * random quantity. setParameters changes the terms and limits that later getOrder calls read.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

/**
 * FMACDStrategy
 *
 */
public class T05_FMACDStrategy extends Strategy {
    /**
     * default maximum quantity
     */
    public static final int DEFAULT_MAX_QUANT = 50;
    /**
     * default minimum quantity
     */
    public static final int DEFAULT_MIN_QUANT = 15;
    /**
     * default maximum position
     */
    public static final int DEFAULT_MAX_POSITION = 30;
    /**
     * default nominal price
     */
    public static final int DEFAULT_NOMINAL_PRICE = 3000;
    /**
     * default term for short reference
     */
    public static final int DEFAULT_SHORT_REFERENCE_TERM = 6;
    /**
     * default term for long reference
     */
    public static final int DEFAULT_LONG_REFERENCE_TERM = 13;
    /**
     * default term for MACD reference
     */
    public static final int DEFAULT_SIGNAL_REFERENCE_TERM = 4;

    private Random fRandom;
    private int fMaxQuant = DEFAULT_MAX_QUANT;
    private int fMinQuant = DEFAULT_MIN_QUANT;
    /**
     * A buy is refused only when position is above this value and a sell only below its negative,
     * so a position exactly at the limit can still take one more order.
     */
    private int fMaxPosition = DEFAULT_MAX_POSITION;
    private int fNominalPrice = DEFAULT_NOMINAL_PRICE;
    private int fShortReferenceTerm = DEFAULT_SHORT_REFERENCE_TERM;
    /**
     * Together with fSignalReferenceTerm this sets how far back quotes is read: 13 and 4 need at
     * least 17 entries, or getOrder indexes before 0.
     */
    private int fLongReferenceTerm = DEFAULT_LONG_REFERENCE_TERM;
    private int fSignalReferenceTerm = DEFAULT_SIGNAL_REFERENCE_TERM;


    /**
     * Constructor.
     */
    public T05_FMACDStrategy(int seed) {
        super();
        // Seeded, so equal seeds give the same sequence of price noise and quantities.
        fRandom = new Random(seed);
    }

    /**
     * This is the main method of the agent which contains the decision making.
     */
    public void action(int[] prices, int[] quotes, int position, long time, int step) {
        orderRequest( getOrder(prices, quotes, position, time, step) );
    }

    public Order getOrder(int[] prices, int[] quotes, int position, long time, int step){
        Order order = new Order();
        // macd[0] is the latest step and macd[k] is k steps earlier; the extra entry lets the
        // signal be computed for both the latest and the previous step.
        double[] macd = new double[fSignalReferenceTerm + 1];
        for( int i = 0; i <= fSignalReferenceTerm; i++ ) {
            macd[i] = calculateEMA(quotes, fShortReferenceTerm, i) -
                    calculateEMA(quotes, fLongReferenceTerm, i);
        } // end of for
        double signal = calculateSignal(macd, fSignalReferenceTerm, 0);
        double prev_signal = calculateSignal(macd, fSignalReferenceTerm, 1);
        // An unchanged MACD gives no direction, so no order is placed.
        if( macd[0] == macd[1] ) {
            order.buysell = Order.NONE;
            return order;
        }
        // MACD rose. Both checks reject a signal that stayed on the same side of the MACD at both
        // steps, so BUY needs a cross or a tie: prev_signal 1.0 over macd[1] 0.5 and signal 0.8
        // under macd[0] 1.2 gives BUY.
        if( macd[1] < macd[0] ) {
            if( prev_signal > macd[1] && signal > macd[0] ) {
                order.buysell = Order.NONE;
                return order;
            } else if( prev_signal < macd[1] && signal < macd[0] ) {
                order.buysell = Order.NONE;
                return order;
            }
            order.buysell = Order.BUY;
        } else if( macd[1] > macd[0] ) {
            // Falling MACD mirrors the rising case and gives SELL only after a cross or a tie.
            if( prev_signal > macd[1] && signal > macd[0] ) {
                order.buysell = Order.NONE;
                return order;
            } else if( prev_signal < macd[1] && signal < macd[0] ) {
                order.buysell = Order.NONE;
                return order;
            }
            order.buysell = Order.SELL;
        }
        if( order.buysell == Order.BUY ) {
            if( position > fMaxPosition ) {
                order.buysell = Order.NONE;
                return order;
            }
        } else if( order.buysell == Order.SELL ) {
            if( position < -fMaxPosition ) {
                order.buysell = Order.NONE;
                return order;
            }
        }
        int last_price= getLatestPrice(prices);
        // prev_price becomes the second entry, counting back from the end, that is zero or more;
        // with fewer than two such entries it stays -1.
        int prev_price = -1;
        int newest = -1;
        for ( int i = prices.length - 1; i >= 0; i-- ) {
            if( prices[i] >= 0 && newest == -1 )
                newest  = 0;
            else if ( prices[i] >= 0 && newest == 0 ) {
                prev_price = prices[i];
                break;
            }
        }
        // Buys bid above and sells offer below the last price by the latest move, with noise of
        // deviation pricedif/4 in integer division: last 3000 and previous 2980 give a buy centred
        // on 3020 with deviation 5, a sell on 2980.
        int pricedif = Math.abs(last_price - prev_price);
        do{
            if( order.buysell == Order.BUY ) {
                order.price = last_price + pricedif + (int)((pricedif/4)*fRandom.nextGaussian());
            }
            else if( order.buysell == Order.SELL ) {
                order.price = last_price - pricedif + (int)((pricedif/4)*fRandom.nextGaussian());
            }
        }while( order.price <= 0.0 );
        // Gives 15 to 50 inclusive by default; Random.nextInt throws IllegalArgumentException if
        // fMinQuant exceeds fMaxQuant.
        order.quant = fMinQuant + fRandom.nextInt( fMaxQuant - fMinQuant + 1 );
        message(Order.buySellToString(order.buysell) + ", price = " + order.price +
                ", volume = " + order.quant +
                ", MACD = " + macd[0] + ", signal = " + signal +
                ", previous MACD = " + macd[1] + ", previous signal = "+ prev_signal);
        return order;
    }

    /**
     * Reads base entries backwards from lag steps before the newest, skipping those at zero or
     * below while i still advances; each kept price enters with weight 2/(i+1). Newest-first 10,
     * 20, 30 give 20, then 20, then about 26.67. Returns -1 when every entry was skipped.
     */
    private double calculateEMA(int[] prices, int base, int lag) {
        double ema = 0;
        int cnt = 0;
        for ( int i = 0; i < base; i++ ){
            if( prices[prices.length - 1 - lag - i] > 0 ){
                ema = (1.0 - 2.0/(i + 1)) * ema + (2.0/(i + 1)) * prices[prices.length - 1 - lag - i];
                cnt++;
            }
        } // end of for
        if( cnt == 0 )
            return  -1;
        return ema;
    }

    /**
     * Uses the same 2/(i+1) weights as calculateEMA, skips nothing and starts from the oldest
     * value read: macd[0..3] = 2, 4, 6, 8 give 16, 6, about 4.67, then about 3.33.
     */
    private double calculateSignal(double[] macd, int base, int lag) {
        double signal = 0;
        int cnt = 0;
        // With the 5-element macd array and base 4, lag 0 reads macd[3] down to macd[0] and lag 1
        // reads macd[4] down to macd[1]. base must not exceed macd.length - lag.
        for( int i = 0; i < base; i++ ) {
            signal = (1.0 - 2.0/(i + 1)) * signal + (2.0/(i + 1)) * macd[base - 1 + lag - i];
        }
        return signal;
    }

    /**
     *   Reads parameters given as "name=value" strings.
     */
    public void setParameters( String[] parameters ) {

        super.setParameters( parameters );
        for (int i = 0; i < parameters.length; i++) {
            // Splits on '=' and spaces, so "MaxQuant = 60" works; a missing value or a non-integer
            // makes nextToken or parseInt throw and leaves later entries unread, while unknown
            // names are only reported.
            StringTokenizer st = new StringTokenizer(parameters[i], "= ");
            String type = st.nextToken();
            String value = st.nextToken();
            if (type.equals("MinQuant")) {
                fMinQuant = Integer.parseInt(value);
            } else if (type.equals("MaxQuant")) {
                fMaxQuant = Integer.parseInt(value);
            } else if (type.equals("MaxPosition")) {
                fMaxPosition = Integer.parseInt(value);
            } else if (type.equals("ShortReferenceTerm")) {
                fShortReferenceTerm = Integer.parseInt(value);
            } else if (type.equals("LongReferenceTerm")) {
                fLongReferenceTerm = Integer.parseInt(value);
            } else if (type.equals("SignalReferenceTerm")) {
                fSignalReferenceTerm = Integer.parseInt(value);
            } else {
                message("Unknown parameter:" + type + " in MACDStrategy.setParameters");
            }
        }
    }
}
