/*
 * Decides one futures order per call by following a MACD/signal crossing on spot prices: a
 * crossing while MACD rises buys, and one while it falls sells. getOrder computes macd from pairs
 * of calculateEMA results and condenses it with calculateSignal into this step's and the previous
 * step's signal. It filters flat and uncrossed cases and the position limit, then prices the order
 * off the last price move with Gaussian noise and draws a uniform volume. action forwards the
 * result to orderRequest, and fRandom is the only state advanced across calls.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

public class T05_MACDStrategy extends Strategy {
        
    // maximum order volume
    public static final int DEFAULT_MAX_QUANT = 50;

    // minimum order volume
    public static final int DEFAULT_MIN_QUANT = 15;

    // maximum position
    public static final int DEFAULT_MAX_POSITION = 30;

    // nominal price
    public static final int DEFAULT_NOMINAL_PRICE = 3000;

    // parameter short reference term
    public static final int DEFAULT_SHORT_REFERENCE_TERM = 6;

    // parameter long reference term
    public static final int DEFAULT_LONG_REFERENCE_TERM = 13;

    // parameter signal reference term
    public static final int DEFAULT_SIGNAL_REFERENCE_TERM = 4;

    /**
     * Shared by the price noise and the volume draw; a fixed seed replays the same sequence of
     * orders for the same price history.
     */
    private Random fRandom;

    // maximum order volume
    private int fMaxQuant = DEFAULT_MAX_QUANT;

    // minimum order volume
    private int fMinQuant = DEFAULT_MIN_QUANT;

    // maximum position
    private int fMaxPosition = DEFAULT_MAX_POSITION;

    // nominal price
    private int fNominalPrice = DEFAULT_NOMINAL_PRICE;

    // short reference term
    private int fShortReferenceTerm = DEFAULT_SHORT_REFERENCE_TERM;

    // long reference term
    private int fLongReferenceTerm = DEFAULT_LONG_REFERENCE_TERM;

    // signal reference term
    private int fSignalReferenceTerm = DEFAULT_SIGNAL_REFERENCE_TERM;


    public T05_MACDStrategy(int seed) {
        fRandom = new Random(seed);
    }

    public void action(int[] spotPrices, int[] futurePrices,int position, long timestamp, int remainingDays ){
        // Forwards every result, also NONE orders returned before price and volume were set.
        orderRequest(getOrder(spotPrices,  futurePrices, position,  timestamp, remainingDays));
    }

    public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long timestamp, int remainingDays ) {
        Order    order = new Order();
        
        // macd[0] is the newest MACD and macd[i] lies i steps back. spotPrices must hold at least
        // SignalReferenceTerm + LongReferenceTerm entries (17 by default), or the EMA index falls
        // below 0.
        double[] macd = new double[fSignalReferenceTerm + 1];
        for (int i = 0; i <= fSignalReferenceTerm; i++) {
            // Each entry is the difference of two EMAs ending i steps back; a -1.0 EMA from a
            // window with no positive price is used as is.
            macd[i] = calculateEMA( spotPrices , fShortReferenceTerm, i ) - calculateEMA(  spotPrices , fLongReferenceTerm  , i );
        }
        double signal = calculateSignal( macd, fSignalReferenceTerm, 0 );
        double previousSignal = calculateSignal( macd, fSignalReferenceTerm, 1 );
        
        // Equal MACD values are neither rising nor falling, so no order is placed.
        if(macd[ 0 ] == macd[ 1 ]) {
            order.buysell = Order.NONE;
            return order;
        }
        
        if(macd[ 1 ] < macd[ 0 ] ) {// 上昇中
            // Both comparisons on the same side means signal and MACD did not cross; only a change
            // of side, or an exact tie, reaches the order below.
            if(previousSignal > macd[ 1 ] && signal > macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            if(previousSignal < macd[ 1 ] && signal < macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            // Rising through a crossing buys: e.g. macd 0.5 then 1.2 with signal 1.0 then 0.8.
            order.buysell = Order.BUY;
        }else if(macd[ 1 ] > macd[ 0 ]){ // 下降中
            if(previousSignal > macd[ 1 ] && signal > macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            if(previousSignal < macd[ 1 ] && signal < macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            // Falling through a crossing sells, the mirror of the buy case.
            order.buysell = Order.SELL;
        }

        if (order.buysell == Order.BUY) {
            // Strict, so a position exactly at fMaxPosition may still buy, and one at
            // -fMaxPosition may still sell.
            if (position > fMaxPosition) {
                order.buysell = Order.NONE;
                return order;
            }
        } else if (order.buysell == Order.SELL) {
            if (position < -fMaxPosition) {
                order.buysell = Order.NONE;
                return order;
            }
        }
        
        int lastDealtPrice = this.getLatestPrice( spotPrices );
        
        // Walks back from the newest entry and keeps the second non-negative spotPrices entry. With
        // fewer than two, it stays -1 and the spread becomes lastDealtPrice + 1.
        int p = 0;
        int secondLatestPrice = -1;
        for (int i = spotPrices.length - 1; i >= 0; i--) {
            if (spotPrices[ i ] >= 0 && p == 0) {
                p = 1;
            } else if (spotPrices[ i ] >= 0 && p == 1) {
                secondLatestPrice = spotPrices[i];
                break;
            }
        }
        
        int spread = Math.abs( lastDealtPrice - secondLatestPrice );

        // price: last price shifted by the spread, with Gaussian noise
        do{
            // With lastDealtPrice 3010 and spread 10, a BUY centres on 3020 and a SELL on 3000,
            // with noise of 10 / 4 = 2 (integer division) times a standard Gaussian. Spreads of 0
            // to 3 give no noise, and prices of 0 or below are redrawn.
            if (order.buysell == Order.BUY) {
                order.price =  lastDealtPrice + spread + (int)(spread / 4 * fRandom.nextGaussian());
            } else if (order.buysell == Order.SELL) {
                order.price =  lastDealtPrice - spread + (int)(spread / 4 * fRandom.nextGaussian());
            }
        }while (order.price <= 0);

        // volume: [min, max]
        order.quant = fMinQuant + fRandom.nextInt( fMaxQuant - fMinQuant + 1 );

        // Reached only for a priced order, so NONE decisions leave no message.
        message( Order.buySellToString( order.buysell ) + ", price = " + order.price + ", volume = " + order.quant + ", MACD = " + macd[ 0 ] + ", signal = " + signal + ", previous MACD = " + macd[ 1 ] + ", previous signal = " + previousSignal);
        return order;
        
    }

    /**
     * Combines term prices going back from index steps before the newest, with weight 2/(i+1) at
     * step i. Step 0 doubles the newest price and step 1, with weight 1, overwrites it.
     * Non-positive prices are skipped without shifting the weights, and -1.0 means all were
     * skipped. e.g. term 2 over 3000, 3010 (newest first) returns 3010.
     */
    private double calculateEMA(int[] data, int term, int index) {
        double answer = 0.0;
        int count = 0;
        for (int i = 0; i < term; i++) {
            // The oldest read is data[data.length - index - term], so data must hold at least
            // index + term entries.
            if (data[data.length - 1 - index - i] > 0) {
                answer = (1.0 - 2.0 / (i + 1)) * answer + 2.0 / (i + 1) * data[data.length - 1 - index - i];
                count = count + 1;
            }
        }
        if (count == 0)   return -1.0;
        return answer;
    }

    /**
     * Reads the newest-first macd. Index 0 combines macd[term-1]..macd[0], and index 1 combines
     * macd[term]..macd[1]. Weights match calculateEMA, with no entries skipped.
     */
    private double calculateSignal(double[] data, int term, int index) {
        double answer = 0.0;
        int count = 0;
        for (int i = 0; i < term; i++) {
            // Weights for term 4 run 2, 1, 2/3, 1/2 from the oldest entry to data[index].
            answer = (1.0 - 2.0 / (i + 1)) * answer + 2.0 / (i + 1) * data[term - 1 + index - i];
        }
        return answer;
    }
    
    /**
     * The superclass receives the whole array first; names match exactly and case-sensitively, and
     * a later entry for the same name wins.
     */
    public void setParameters(String[] str) {
        super.setParameters(str);
        
        for (int i = 0; i < str.length; i++) {
            // Tokens split at '=' or space; an entry without a value throws
            // NoSuchElementException, and a non-numeric value throws NumberFormatException.
            StringTokenizer st = new StringTokenizer(str[i], "= ");
            String symbol = st.nextToken();
            String value = st.nextToken();
            
            if (symbol.equals("MinQuant")) {
                // Keep MinQuant no larger than MaxQuant, otherwise nextInt in getOrder throws
                // IllegalArgumentException.
                fMinQuant = Integer.parseInt(value);
            } else if (symbol.equals("MaxQuant")) {
                fMaxQuant = Integer.parseInt(value);
            } else if (symbol.equals("MaxPosition")) {
                fMaxPosition = Integer.parseInt(value);
            } else if (symbol.equals("ShortReferenceTerm")) {
                fShortReferenceTerm = Integer.parseInt(value);
            } else if (symbol.equals("LongReferenceTerm")) {
                // Longer terms need a longer spotPrices history before getOrder can index it.
                fLongReferenceTerm = Integer.parseInt(value);
            } else if (symbol.equals("SignalReferenceTerm")) {
                fSignalReferenceTerm = Integer.parseInt(value);
            } else {
                message("Unknown parameter:" + symbol + " in MACDStrategy.setParameters");
            }
        }
    }
    
}
