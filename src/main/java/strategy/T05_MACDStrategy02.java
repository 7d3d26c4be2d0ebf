/*
 * Follows MACD/signal crossings on spot prices, buying when MACD rises through a crossing and
 * selling when it falls. It also cuts a buy price by 10% when MACD and signal are both positive,
 * and raises a sell price by 10% when both are negative. getOrder builds the newest-first macd
 * array with calculateEMA, reduces it to current and previous signal values with calculateSignal,
 * filters ties, uncrossed cases and the position limit, then prices and sizes the order. action
 * passes the result to orderRequest, and setParameters must run first for its settings to apply.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

public class T05_MACDStrategy02 extends Strategy {
        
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
     * Drawn for the price noise, on every retry, and then once for the volume; a fixed seed gives
     * reproducible orders for the same price history.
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


    public T05_MACDStrategy02(int seed) {
        fRandom = new Random(seed);
    }

    public void action(int[] spotPrices, int[] futurePrices,int position, long timestamp, int remainingDays ){
        // Passes every order on, including NONE orders that carry no price or volume from
        // getOrder.
        orderRequest(getOrder(spotPrices,  futurePrices, position,  timestamp, remainingDays));
    }

    public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long timestamp, int remainingDays ) {
        Order    order = new Order();
        
        // macd[0] is the newest value and macd[i] is i steps older. Needs spotPrices.length of at
        // least SignalReferenceTerm + LongReferenceTerm (17 by default), or calculateEMA indexes
        // below 0.
        double[] macd = new double[fSignalReferenceTerm + 1];
        for (int i = 0; i <= fSignalReferenceTerm; i++) {
            // MACD i steps back is the short-term EMA minus the long-term EMA, both offset by i; a
            // -1.0 EMA from a window with no positive price is subtracted as it stands.
            macd[i] = calculateEMA( spotPrices , fShortReferenceTerm, i ) - calculateEMA(  spotPrices , fLongReferenceTerm  , i );
        }
        double signal = calculateSignal( macd, fSignalReferenceTerm, 0 );
        // Built from macd[1]..macd[SignalReferenceTerm], which is why macd has SignalReferenceTerm
        // + 1 entries.
        double previousSignal = calculateSignal( macd, fSignalReferenceTerm, 1 );
        
        if(macd[ 0 ] == macd[ 1 ]) {
            order.buysell = Order.NONE;
            return order;
        }
        
        if(macd[ 1 ] < macd[ 0 ] ) {// 上昇中
            // Signal above MACD at both steps, or below at both, means no crossing; only a change
            // of side or an exact tie gets past these checks.
            if(previousSignal > macd[ 1 ] && signal > macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            if(previousSignal < macd[ 1 ] && signal < macd[ 0 ]) {
                order.buysell = Order.NONE;
                return order;
            }
            // e.g. macd 0.5 then 1.2 with signal 1.0 then 0.8 crosses while rising and buys.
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
            // A crossing while MACD falls sells.
            order.buysell = Order.SELL;
        }

        if (order.buysell == Order.BUY) {
            // Strict comparison: a position equal to fMaxPosition still buys, and one equal to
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
        
        // Keeps the second most recent non-negative spotPrices entry. If none is found it stays -1,
        // making the spread lastDealtPrice + 1.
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
        
        // e.g. lastDealtPrice 3010 and secondLatestPrice 3000 give spread 10.
        int spread = Math.abs( lastDealtPrice - secondLatestPrice );

        // price: last price shifted by the spread, with Gaussian noise
        do{
            // spread / 4 is integer division, so spread 10 scales the Gaussian by 2 and spreads
            // below 4 add none; the base is 3020 for a BUY and 3000 for a SELL with the prices
            // above.
            if (order.buysell == Order.BUY) {
                order.price =  lastDealtPrice + spread + (int)(spread / 4 * fRandom.nextGaussian());
                // Applied inside the loop, so every redraw is scaled again: e.g. 3020 becomes
                // (int)(3020 * 0.9) = 2718, and a price of 1 truncates to 0 and is redrawn.
                if(signal > 0 && macd[ 0 ] > 0) {
                    order.price = (int)( order.price * 0.9 );
                }
            } else if (order.buysell == Order.SELL) {
                order.price =  lastDealtPrice - spread + (int)(spread / 4 * fRandom.nextGaussian());
                // e.g. a sell at 2980 becomes (int)(2980 * 1.1) = 3278.
                if(signal < 0 && macd[ 0 ] < 0) {
                    order.price = (int)( order.price * 1.1 );
                }
            }
        }while (order.price <= 0);

        // volume: [min, max]
        order.quant = fMinQuant + fRandom.nextInt( fMaxQuant - fMinQuant + 1 );

        // Only priced orders are logged; every NONE path returns earlier.
        message( Order.buySellToString( order.buysell ) + ", price = " + order.price + ", volume = " + order.quant + ", MACD = " + macd[ 0 ] + ", signal = " + signal + ", previous MACD = " + macd[ 1 ] + ", previous signal = " + previousSignal);
        return order;
        
    }

    /**
     * Walks back from index steps before the newest price over term entries, with weight 2/(i+1)
     * at step i. The weight 1 at i = 1 discards the step-0 value, so newest-first 10, 20, 30 with
     * term 3 give 20, 20, then 26.67. Non-positive prices are skipped but still use up a step, and
     * -1.0 means none were positive.
     */
    private double calculateEMA(int[] data, int term, int index) {
        double answer = 0.0;
        int count = 0;
        for (int i = 0; i < term; i++) {
            // Indexes down to data.length - index - term, so data needs at least index + term
            // entries.
            if (data[data.length - 1 - index - i] > 0) {
                answer = (1.0 - 2.0 / (i + 1)) * answer + 2.0 / (i + 1) * data[data.length - 1 - index - i];
                count = count + 1;
            }
        }
        if (count == 0)   return -1.0;
        return answer;
    }

    /**
     * macd is newest first. Index 0 uses macd[term-1] down to macd[0], and index 1 uses
     * macd[term] down to macd[1]. No entries are skipped.
     */
    private double calculateSignal(double[] data, int term, int index) {
        double answer = 0.0;
        int count = 0;
        for (int i = 0; i < term; i++) {
            // The final weight, 2/term, falls on data[index]: 0.5 for term 4.
            answer = (1.0 - 2.0 / (i + 1)) * answer + 2.0 / (i + 1) * data[term - 1 + index - i];
        }
        return answer;
    }
    
    /**
     * The superclass gets the same array first; recognised names overwrite the fields, and a later
     * duplicate wins.
     */
    public void setParameters(String[] str) {
        super.setParameters(str);
        
        for (int i = 0; i < str.length; i++) {
            // '=' and space both split, so 'MaxQuant = 40' works; a missing value makes nextToken
            // throw NoSuchElementException, and a non-integer makes parseInt throw
            // NumberFormatException.
            StringTokenizer st = new StringTokenizer(str[i], "= ");
            String symbol = st.nextToken();
            String value = st.nextToken();
            
            if (symbol.equals("MinQuant")) {
                fMinQuant = Integer.parseInt(value);
            } else if (symbol.equals("MaxQuant")) {
                // MaxQuant below MinQuant makes the volume draw's nextInt throw
                // IllegalArgumentException.
                fMaxQuant = Integer.parseInt(value);
            } else if (symbol.equals("MaxPosition")) {
                fMaxPosition = Integer.parseInt(value);
            } else if (symbol.equals("ShortReferenceTerm")) {
                fShortReferenceTerm = Integer.parseInt(value);
            } else if (symbol.equals("LongReferenceTerm")) {
                fLongReferenceTerm = Integer.parseInt(value);
            } else if (symbol.equals("SignalReferenceTerm")) {
                // Larger terms raise the number of spotPrices entries getOrder needs.
                fSignalReferenceTerm = Integer.parseInt(value);
            } else {
                message("Unknown parameter:" + symbol + " in MACDStrategy.setParameters");
            }
        }
    }
    
}
