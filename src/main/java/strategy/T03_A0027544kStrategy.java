/*
 * Trades against the spread between the latest futures and spot prices: futures above spot gives a
 * sell, below gives a buy, and equal gives no order. action submits whatever getOrder returns each
 * tick. The quantity is the absolute spread, and the price is the latest traded price plus
 * Gaussian noise. For time values below 10 the order is instead a fixed 200 at the latest price,
 * and the position cap is not checked.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

public class T03_A0027544kStrategy extends Strategy {
  
  public static final int DEFAULT_WIDTH_OF_PRICE = 30;
  public static final int DEFAULT_MAX_QUANT = 45;
  public static final int DEFAULT_MIN_QUANT = 35;
  public static final int DEFAULT_MAX_POSITION = 300;
  public static final int DEFAULT_NOMINAL_PRICE = 2000;
 
  private int fWidthOfPrice   = DEFAULT_WIDTH_OF_PRICE;
  private int fMaxQuant       = DEFAULT_MAX_QUANT;
  private int fMinQuant       = DEFAULT_MIN_QUANT;
  private int fMaxPosition    = DEFAULT_MAX_POSITION;
  private int fNominalPrice   = DEFAULT_NOMINAL_PRICE;
  /**
   * Seeded per instance so the price noise repeats for the same seed.
   */
  private Random fRandom;
  
  public T03_A0027544kStrategy(int seed) {
	fRandom = new Random(seed);
  }
  
  public void action(int[] spotPrices, int[] futurePrices, int position, long timestamp, int time) {
	orderRequest(getOrder(spotPrices, futurePrices, position, timestamp, time));
  }
  
  public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long timestamp, int time) {
	Order result = new Order();
	int futurePrice = futurePrices[futurePrices.length-1]; //最新の先物価格
	int spotPrice = spotPrices[spotPrices.length-1]; //最新の現物価格
	
	int diff = futurePrice - spotPrice; //先物と現物の価格差
	  
	// A spread of 1000 or more skips this branch, so buysell keeps whatever value a new Order
	// starts with, while price and quantity are still filled in below.
	if ((Math.abs(diff)) < 1000) { //投機取引中
	  
	  if (futurePrice > spotPrice) { //先物が割高→売り
		result.buysell = Order.SELL;
	  } else if (futurePrice < spotPrice) { //先物が割安→買い
		result.buysell = Order.BUY;
	  } else { //預かり金が減らないように待機
		result.buysell = Order.NONE;
		return result;
	  } 
	}
	  
	// The position cap applies only from time 10 on, so early orders can push the position past
	// fMaxPosition.
	if (time >= 10) {
	  //最大or最小ポジション取引値（吸収限界数量）超えないように
	  if (result.buysell == Order.BUY) { //買い取引
		if (position > fMaxPosition) {
		  result.buysell = Order.NONE;
		  return result;
		}
	  } else if (result.buysell == Order.SELL) { //売り取引
		if (position < - fMaxPosition) {
		  result.buysell = Order.NONE;
		  return result;
		}
	  }
	}
	
	  
	  int latestPrice = getLatestPrice(futurePrices); //先物の最新価格を取得
	  if (latestPrice == -1) {
		latestPrice = getLatestPrice(spotPrices); //なければ現物の最新価格を取得
	  }
	  if (latestPrice == -1) {
		latestPrice = fNominalPrice; //どちらもなければ名目価格
	  }  
	
	// Loops until the noisy price is positive; with fWidthOfPrice 30 the draw usually lands within
	// about 30 of latestPrice.
	do {
	  result.price = latestPrice + (int)(fWidthOfPrice * fRandom.nextGaussian()); 
	} while (result.price <= 0);
	  // Example: futures 3020 and spot 3000 give a quantity of 20; fMinQuant and fMaxQuant play no
	  // part in sizing here.
	  result.quant = Math.abs(diff);
	  
	  //最初の10日間は最新価格で数量200の注文とする
	  if (time < 10) {
		// Overrides both the random price and the spread-based quantity, so the Gaussian draw
		// above is discarded for these early steps.
		result.price = latestPrice;
		result.quant = 200;
	  }
	  
	  // The value logged as trend is the raw latest futures element, not latestPrice.
	  message(Order.buySellToString(result.buysell)+", price = "
			  +result.price +", volume = "+result.quant+" (trend = "+futurePrice+"  )");
	  return result;
  }
  
	
	/***************** parameter関係のメソッド...余り変更しないほうがいい **********/
  
  /**
   「名前=値」形式の文字列の配列を受け取り，パラメータを設定する．
  */
  public void setParameters(String []params) {
	super.setParameters(params);
	for (int i = 0; i < params.length; i++) {
	  // Splits on '=' and spaces; a name with no value makes nextToken throw, and any unknown name
	  // exits with status 5.
	  StringTokenizer st = new StringTokenizer(params[i], "= ");
	  String param = st.nextToken();
	  String value = st.nextToken();
	  if (param.equals("WidthOfPrice")) {
		fWidthOfPrice = Integer.parseInt(value);
	  } else if (param.equals("MinQuant")) {
		fMinQuant = Integer.parseInt(value);
	  } else if (param.equals("MaxQuant")) {
		  fMaxQuant = Integer.parseInt(value);
	  } else if (param.equals("MaxPosition")) {
		fMaxPosition = Integer.parseInt(value);
	  } else {
		System.err.println("Unknown parameter:" + param + " in RandomStrategy.setParameters");
		System.exit(5);
	  }
	}
  }
}
