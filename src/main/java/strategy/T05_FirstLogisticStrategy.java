/*
 * An order generator that returns an order without submitting it. If the position is stretched and
 * the price is far from the average, it unwinds. Otherwise it fits a logistic curve to the last
 * ten prices, regressing the relative change on the mid-price, and extrapolates two steps ahead.
 * It buys or sells only when both predicted steps move strongly the same way. setParameters
 * overrides the sizing defaults from key=value strings.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

public class T05_FirstLogisticStrategy extends Strategy {

  private int TERM = 10;
  
  public static final int DEFAULT_WIDTH_OF_PRICE = 20;
  public static final int DEFAULT_MAX_QUANT = 50;
  public static final int DEFAULT_MIN_QUANT = 10;
  public static final int DEFAULT_MAX_POSITION = 300;
  public static final double DEFAULT_SPREAD_RATIO = 0.01;

  private Random fRandom;

  private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
  private int fMaxQuant = DEFAULT_MAX_QUANT;
  private int fMinQuant = DEFAULT_MIN_QUANT;
  private int fMaxPosition= DEFAULT_MAX_POSITION;
  private double fSpreadRatio = DEFAULT_SPREAD_RATIO;
  private boolean DivergenceFlag = false;
  
  
  public T05_FirstLogisticStrategy(int seed){
    fRandom = new Random(seed);
  }
  
  
  @SuppressWarnings("unchecked")
  public Order getOrder(int[] averages, int[] prices, int position, long time, int day) {
    Order newOrder = new Order();

    // Unlike Kairi, this caps both long and short positions at 300.
    if(Math.abs(position) > fMaxPosition){
      newOrder.buysell = Order.NONE;
      return newOrder;
    }



    int price = prices[prices.length - 1];
    int w_price = getLatestPrice(prices);
    int averagePrice = averages[averages.length - 1];

    if(price < 0){
        newOrder.buysell = Order.NONE;
        return newOrder;
    }

    ///////もし乖離が大きい場合
    if (position > 20 && (price - averagePrice > 50)){
	newOrder.buysell = Order.SELL; //まず売り！
	newOrder.price   = w_price + (int)(fWidthOfPrice * fRandom.nextGaussian());
	newOrder.quant   = position + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
	// The log reads prices[59], so prices must hold at least 60 entries on this branch and on the
	// logistic branch.
	message("Kairi売:" +  "価格:" + prices[59] + " 残日:" + day);

	return newOrder;
    }else if(position < -20 && (price - averagePrice < -50)){
	newOrder.buysell = Order.BUY; //まず買い！
	newOrder.price = w_price + (int)(fWidthOfPrice * fRandom.nextGaussian());
	newOrder.quant = -1*position + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
	message("Kairi買:" + "価格:" + prices[59] + " 残日:" + day);
	return newOrder;
    }

    ///////////////////////////価格の曲線をロジスティック関数で近似
    int i = prices.length - 1;
    int recent_span = 10;
    double sumx = 0.0;
    double sumy = 0.0;
    double sumx2 = 0.0;
    double sumyx = 0.0;
    // For logistic growth, the relative change y equals k - (k/M)·x, so regressing y on x gives k
    // as the intercept and -k/M as the slope. x uses integer division before widening, and the
    // window needs at least eleven prices.
    for(int term = i - recent_span +1 ; term <= i ; term++){        //隣り合う価格の平均xと変化率yの回帰用の和を求める
	double x = (prices[term] + prices[term -1] ) /2;
	double y = (prices[term] - prices[term -1]) /x;
	double xy = (x * y);
	double x2 = Math.pow(x , 2);
	sumx = x + sumx;
	sumy = y + sumy;
	sumx2 = x2 + sumx2;
	sumyx = xy + sumyx;
    }

    //直近の価格の標準偏差
    double sum = 0.0;
    for(int term = i - recent_span +1 ; term <= i ; term++){
	sum += prices[term];
    }
    double mean = sum / recent_span;
    double sqrsum = 0.0;
    for(int term = i - recent_span +1 ; term <= i ; term++){
	sqrsum += Math.pow(prices[term] - mean, 2);
    }

    double sqrt_sd = Math.sqrt(sqrsum / recent_span);

    //回帰直線の切片を成長率k、-切片/傾きを上限Mとする
    double k = (sumy * sumx2 - sumx * sumyx) / (recent_span * sumx2 - Math.pow(sumx, 2));
    double M = -1.0 * (k / ((recent_span * sumyx - sumx * sumy) / (recent_span * sumx2 - Math.pow(sumx, 2))));
    // Using the price just before the window as c makes estimate at t=0 equal c; indices 1..10
    // follow the window, and 11 and 12 are forecasts.
    double c = prices[i - recent_span] ;

    //推定値。添字1がi - recent_span + 1の時点、recent_span + 1以降が予測
    double[] estimate = new double[recent_span + 3];
    for(int t = 1; t <= recent_span + 2; t++){
	estimate[t] = 1.0 / ((1.0 / M ) + ((1.0 / c) - (1.0 / M )) * Math.exp(-1.0 * k * t));
    }

    double err = 0.0;
    int idx = 1;
    for(int term = i - recent_span +1 ; term <= i ; term++){  //近似時の予測値と実際の差を求める
	err += Math.pow(prices[term] - estimate[idx], 2);
	idx++;
    }

    // Used only in the log message below.
    double accu = err / sqrt_sd;
   
    // A buy needs a forecast rise of more than 8 for the next step and more than 2 for the step
    // after; selling mirrors this with falls.
    if((estimate[recent_span + 1] - estimate[recent_span] > 8.0) && (estimate[recent_span + 2] - estimate[recent_span + 1] > 2.0)) {
	    newOrder.buysell = Order.BUY;
	}else if((estimate[recent_span + 1] - estimate[recent_span] < -8.0) && (estimate[recent_span + 2] - estimate[recent_span + 1] < -2.0)) {
	     newOrder.buysell = Order.SELL;
    }else {
	newOrder.buysell = Order.NONE;
    }
    


    // Price and quantity are filled even when buysell is NONE.
    newOrder.price = w_price + (int)(fWidthOfPrice * fRandom.nextGaussian());
    newOrder.quant = fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);

    if(newOrder.buysell != Order.NONE ){
	message("Logistic:" + "価格:" + prices[59] + " 残日:" + day + " 誤差:" + accu + "推定値:" + estimate[recent_span] + "," + estimate[recent_span + 1]);
     }

    return newOrder;
  }
  
  public void setParameters(String[] args){
    super.setParameters(args);
    
    StringTokenizer st;
    String key, value;
    for(int i = 0; i < args.length; i ++){
      // Splits on '=' or space, so "MaxQuant=80" sets fMaxQuant to 80; an argument without a value
      // makes the second nextToken throw NoSuchElementException.
      st = new StringTokenizer(args[i], "= ");
      key = st.nextToken();
      value = st.nextToken();
      if(key.equals("WidthOfPrice")){
	fWidthOfPrice = Integer.parseInt(value);
      } else if(key.equals("MinQuant")){
	fMinQuant = Integer.parseInt(value);
      } else if(key.equals("MaxQuant")){
	fMaxQuant = Integer.parseInt(value);
      } else if(key.equals("MaxPosition")){
	fMaxPosition = Integer.parseInt(value);
      } else if(key.equals("SpreadRatio")){
	fSpreadRatio = Double.parseDouble(value);
      } else{
	message("Unknown parameter:" + key + " in RandomStrategy.setParameters");
      }
    }
  }
}
