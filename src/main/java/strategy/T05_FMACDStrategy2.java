/*
 * Turns quote history into buy, sell or no-trade orders from the difference between a short and a
 * long weighted average of quotes (MACD) and a plain average of recent MACD values (signal).
 * action passes what getOrder returns to orderRequest. getOrder builds MACD values for the latest
 * and earlier steps and trades only when MACD and signal swap sides between the previous and
 * latest step. Orders past the position cap are dropped, the price comes from the last two
 * non-negative entries of prices and the quantity is drawn from the seeded fRandom. setParameters
 * changes the terms and limits that later calls read.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

/**
 * FMACDStrategy
 *
 */
public class T05_FMACDStrategy2 extends Strategy {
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
    private int fLongReferenceTerm = DEFAULT_LONG_REFERENCE_TERM;
    /**
     * Sets the macd array length and the signal averaging width; with fLongReferenceTerm 13 and
     * this at 4, quotes needs at least 17 entries, or getOrder indexes before 0.
     */
    private int fSignalReferenceTerm = DEFAULT_SIGNAL_REFERENCE_TERM;


    /**
     * Constructor.
     */
    public T05_FMACDStrategy2(int seed) {
        super();
        // Seeded, so equal seeds repeat the same price noise and quantities.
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
        // signal be averaged for both the latest and the previous step.
        double[] macd = new double[fSignalReferenceTerm + 1];
        for( int i = 0; i <= fSignalReferenceTerm; i++ ) {
            macd[i] = calculateEMA(quotes, fShortReferenceTerm, i) -
                    calculateEMA(quotes, fLongReferenceTerm, i);
        } // end of for
        double signal = calculateSignal(macd, fSignalReferenceTerm, 0);
        double prev_signal = calculateSignal(macd, fSignalReferenceTerm, 1);
        if( macd[0] == macd[1] ) {
            order.buysell = Order.NONE;
            return order;
        }
        // MACD rose. Both checks reject a signal that stayed on the same side of the MACD at both
        // steps, so BUY needs a cross or a tie: prev_signal 2.0 over macd[1] 1.0 and signal 1.5
        // under macd[0] 3.0 gives BUY.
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
            // A falling MACD mirrors this and gives SELL only after a cross or a tie.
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
        // deviation pricedif/4 in integer division: last 500 and previous 492 give deviation 2, a
        // buy centred on 508 and a sell on 492.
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

    // simple moving average of the MACD values
    private double calculateSignal(double[] macd, int base, int lag) {
        double signal = 0;
        int cnt = 0;
        // macd has 5 entries and base 4, so lag 0 sums macd[3] down to macd[0] and lag 1 sums
        // macd[4] down to macd[1]. base must not exceed macd.length - lag.
        for( int i = 0; i < base; i++ )
            signal += macd[base - 1 + lag - i];
        // Divides by base, not by how many values were read, so base 0 gives NaN. With macd[0..3]
        // = 2, 4, 6, 8 the result is 5.
        signal = signal/base;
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
