package strategy;

import java.util.Random;
import java.util.StringTokenizer;

/**
 * Buys or sells at the latest futures price shifted by fSpreadRatio, when the psychological line
 * signal agrees with the order of the latest futures and spot prices.
 */
public class T05_Psycho4Strategy extends Strategy {
    private int BUY_PSYCHO_VALUE  = 4;
    private int SELL_PSYCHO_VALUE = 4;
    
    // width of price
    public static final int DEFAULT_WIDTH_OF_PRICE = 20;

    // maximum order volume
    public static final int DEFAULT_MAX_QUANT = 50;

    // minimum order volume
    public static final int DEFAULT_MIN_QUANT = 10;

    // maximum position
    public static final int DEFAULT_MAX_POSITION = 300;

    // nominal buy/sell spread ratio
    public static final double DEFAULT_SPREAD_RATIO = 0.01;


    private Random fRandom;

    // width of price
    private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;

    // maximum order volume
    private int fMaxQuant = DEFAULT_MAX_QUANT;

    // minimum order volume
    private int fMinQuant = DEFAULT_MIN_QUANT;

    // maximum position
    private int fMaxPosition = DEFAULT_MAX_POSITION;

    // nominal buy/sell spread ratio
    private double fSpreadRatio = DEFAULT_SPREAD_RATIO;

    //constructor of Strategy as the Seed
    public T05_Psycho4Strategy(int seed) {
        fRandom = new Random(seed);
    }
    
    
    public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long timestamp, int remainingDays ) {

        Order    order = new Order();
        
        // Both lines are built anew on every call with the value 4.
        PsychologicalLine_buy  line_buy  = new PsychologicalLine_buy( BUY_PSYCHO_VALUE );
        PsychologicalLine_sell line_sell = new PsychologicalLine_sell( SELL_PSYCHO_VALUE );
        
        // Empty spotPrices or futurePrices throws ArrayIndexOutOfBoundsException here.
        int curFuturePrice = futurePrices[ futurePrices.length - 1 ];
        int curSpotPrice  = spotPrices[ spotPrices.length - 1 ];

        // Calculate buy or sell?
        if( line_buy.make_signal( spotPrices, futurePrices ) && curFuturePrice < curSpotPrice ){
            order.buysell = Order.BUY;
            // Example: 3000 with ratio 0.01 gives a bid of 3030. SELL below gives 2970, truncated
            // toward zero.
            order.price   = (int)( curFuturePrice * (1.0 + fSpreadRatio) );
        }else if( line_sell.make_signal( spotPrices, futurePrices ) && curFuturePrice > curSpotPrice  ){
            order.buysell = Order.SELL;
            order.price   = (int)( curFuturePrice * (1.0 - fSpreadRatio) );
        }else{
            order.buysell = Order.NONE;
        }

        // Tested after the decision, so the signal calls still run. A negative futures price, or
        // a buy above fMaxPosition or a sell below -fMaxPosition, then returns NONE before price and
        // volume are set.
        if( curFuturePrice < 0 || ( order.buysell == Order.BUY && position > fMaxPosition )
                || ( order.buysell == Order.SELL && position < -fMaxPosition ) ){
        	order.buysell = Order.NONE;
        	return order;
        }
        
        // price: at least 1
        if(order.price < 1 ) order.price = 1;

        // volume: [min, max]
        order.quant = fMinQuant + fRandom.nextInt( fMaxQuant - fMinQuant + 1 );

        // Sending the message
        message("MyDayTradeStrategy: Buy, price = "+order.price+", volume = "+order.quant + "  )" );
        return order;
    }

    public void setParameters(String[] str) {
        super.setParameters(str);
        
        for (int i = 0; i < str.length; i++) {
            // Each entry is "Name=value" or "Name value". One token throws NoSuchElementException,
            // and a bad number throws NumberFormatException.
            StringTokenizer st = new StringTokenizer(str[i], "= ");
            String symbol = st.nextToken();
            String value = st.nextToken();
            
	    if (symbol.equals("WidthOfPrice")) {
		fWidthOfPrice  = Integer.parseInt(value);
	    } else if (symbol.equals("MinQuant")) {
                // MinQuant above MaxQuant makes the volume draw throw IllegalArgumentException.
                fMinQuant  = Integer.parseInt(value);
            } else if (symbol.equals("MaxQuant")) {
                fMaxQuant  = Integer.parseInt(value);
            } else if (symbol.equals("MaxPosition")) {
                fMaxPosition = Integer.parseInt(value);
            } else if (symbol.equals("SpreadRatio")) {
                fSpreadRatio = Double.parseDouble(value);
            } else {
                message("Unknown parameter:" + symbol + " in RandomStrategy.setParameters");
            }
        }
    }
    
}
