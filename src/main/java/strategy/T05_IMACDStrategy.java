/*
 * Turns the spot price history into one futures order per call, trading against a MACD crossing: a
 * crossing while MACD rises sells, and one while it falls buys. getOrder builds a newest-first
 * MACD series from pairs of calculateEMA results and derives the current and previous signal with
 * calculateSignal. It then picks a side, drops it at the position limit, prices it from the last
 * price move plus Gaussian noise and draws a uniform volume. action hands the result to
 * orderRequest, and setParameters must run before trading for its terms and limits to apply.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

public class T05_IMACDStrategy extends Strategy {
        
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
     * Drawn in a fixed order for each priced order: Gaussian noise, redrawn while the price is not
     * positive, then the volume. The same seed and price history therefore repeat the same orders.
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


    public T05_IMACDStrategy(int seed) {
        fRandom = new Random(seed);
    }

    /**
     * Every result reaches orderRequest, including NONE orders whose price and volume getOrder
     * never set.
     */
    public void action(int[] spotPrices, int[] futurePrices,int position, long timestamp, int remainingDays ){
        orderRequest(getOrder(spotPrices,  futurePrices, position,  timestamp, remainingDays));
    }

    public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long timestamp, int remainingDays ) {
        Order    order = new Order();
        
        // macd[i] is the MACD i steps back, so macd[0] is the newest value. spotPrices needs at
        // least SignalReferenceTerm + LongReferenceTerm entries (17 with defaults), or
        // calculateEMA reads below index 0.
        double[] macd = new double[fSignalReferenceTerm + 1];
        for (int i = 0; i <= fSignalReferenceTerm; i++) {
            // Short EMA minus long EMA, both ending i steps before the newest price; an EMA that
            // found no positive price returns -1.0 and is subtracted as it stands.
            macd[i] = calculateEMA( spotPrices , fShortReferenceTerm, i ) - calculateEMA(  spotPrices , fLongReferenceTerm  , i );
        }
        double signal = calculateSignal( macd, fSignalReferenceTerm, 0 );
        // Covers macd[1]..macd[SignalReferenceTerm], which is why macd holds one entry more than
        // the signal term.
        double previousSignal = calculateSignal( macd, fSignalReferenceTerm, 1 );
        
        if(macd[ 0 ] == macd[ 1 ]) {
            order.buysell = Order.NONE;
            return order;
        }
        
        if(macd[ 1 ] < macd[ 0 ] ) {// 上昇中
            // Signal on the same side of MACD at both steps means no crossing; any other mix,
            // including an exact tie, falls through to an order.
            if(previousSignal > macd[ 1 ] && signal > macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            if(previousSignal < macd[ 1 ] && signal < macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            // Inverse rule: e.g. macd 0.5 then 1.2 with signal 1.0 then 0.8 is a rising crossing
            // and sells.
            order.buysell = Order.SELL;
        }else if(macd[ 1 ] > macd[ 0 ]){ // 下降中
            if(previousSignal > macd[ 1 ] && signal > macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            if(previousSignal < macd[ 1 ] && signal < macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            order.buysell = Order.BUY;
        }

        if (order.buysell == Order.BUY) {
            // Strict test, so a position exactly at fMaxPosition still buys, and one at
            // -fMaxPosition still sells.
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
        
        // Skips the newest non-negative price and keeps the one before it; a zero counts here,
        // although calculateEMA skips it.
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
            // spread / 4 is integer division, so lastDealtPrice 3010 and secondLatestPrice 3000
            // give spread 10, noise of 2 times a standard Gaussian, a BUY centred on 3020 and a
            // SELL on 3000. A spread of 0 to 3 adds no noise, and the loop redraws until the price
            // is positive.
            if (order.buysell == Order.BUY) {
                order.price =  lastDealtPrice + spread + (int)(spread / 4 * fRandom.nextGaussian());
            } else if (order.buysell == Order.SELL) {
                order.price =  lastDealtPrice - spread + (int)(spread / 4 * fRandom.nextGaussian());
            }
        }while (order.price <= 0);

        // volume: [min, max]
        order.quant = fMinQuant + fRandom.nextInt( fMaxQuant - fMinQuant + 1 );

        message( Order.buySellToString( order.buysell ) + ", price = " + order.price + ", volume = " + order.quant + ", MACD = " + macd[ 0 ] + ", signal = " + signal + ", previous MACD = " + macd[ 1 ] + ", previous signal = " + previousSignal);
        return order;
        
    }

    /**
     * Folds term entries backwards from index steps before the newest, giving step i weight
     * 2/(i+1). Non-positive entries are skipped but still advance i, and -1.0 means none was
     * positive. With weight 1 at i = 1 that entry replaces the running value: newest-first 10, 20,
     * 30 with term 3 give 20, 20, then 20/3 + 60/3 = 26.67.
     */
    private double calculateEMA(int[] data, int term, int index) {
        double answer = 0.0;
        int count = 0;
        for (int i = 0; i < term; i++) {
            if (data[data.length - 1 - index - i] > 0) {
                answer = (1.0 - 2.0 / (i + 1)) * answer + 2.0 / (i + 1) * data[data.length - 1 - index - i];
                count = count + 1;
            }
        }
        if (count == 0)   return -1.0;
        return answer;
    }

    /**
     * macd is newest first. Index 0 folds macd[term-1] down to macd[0], and index 1 folds
     * macd[term] down to macd[1]. It uses the same weights as calculateEMA, without skipping.
     */
    private double calculateSignal(double[] data, int term, int index) {
        double answer = 0.0;
        int count = 0;
        for (int i = 0; i < term; i++) {
            // For term 4 the weights run 2, 1, 2/3, 1/2 from the oldest entry to data[index].
            answer = (1.0 - 2.0 / (i + 1)) * answer + 2.0 / (i + 1) * data[term - 1 + index - i];
        }
        return answer;
    }
    
    public void setParameters(String[] str) {
        super.setParameters(str);
        
        for (int i = 0; i < str.length; i++) {
            // Splits on '=' and spaces, so 'MinQuant = 20' works; a one-token entry makes
            // nextToken throw NoSuchElementException, and a non-integer value makes parseInt throw
            // NumberFormatException.
            StringTokenizer st = new StringTokenizer(str[i], "= ");
            String symbol = st.nextToken();
            String value = st.nextToken();
            
            if (symbol.equals("MinQuant")) {
                fMinQuant = Integer.parseInt(value);
            } else if (symbol.equals("MaxQuant")) {
                // MaxQuant must not fall below MinQuant, or the volume draw's nextInt gets a bound
                // under 1 and throws IllegalArgumentException.
                fMaxQuant = Integer.parseInt(value);
            } else if (symbol.equals("MaxPosition")) {
                fMaxPosition = Integer.parseInt(value);
            } else if (symbol.equals("ShortReferenceTerm")) {
                fShortReferenceTerm = Integer.parseInt(value);
            } else if (symbol.equals("LongReferenceTerm")) {
                fLongReferenceTerm = Integer.parseInt(value);
            } else if (symbol.equals("SignalReferenceTerm")) {
                fSignalReferenceTerm = Integer.parseInt(value);
            } else {
                message("Unknown parameter:" + symbol + " in MACDStrategy.setParameters");
            }
        }
    }
    
}
