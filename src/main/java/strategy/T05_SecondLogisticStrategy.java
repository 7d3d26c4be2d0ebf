/*
 * Turns each call's bar prices into a single order. The first check stops trading when the
 * position exceeds fMaxPosition. When a long or short over 20 has just moved more than 50 against
 * the last history price, it reverses the position. Otherwise it fits a logistic growth curve to
 * the last TERM bars and trades in the direction of the next two forecast bars when the fit error
 * is low. Prices get Gaussian noise and quantities a uniform random add-on from the shared
 * fRandom, so the sequence of calls decides which random values each order receives.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

/**
 *  乖離と、ロジスティック曲線に基づく戦略。
 */
public class T05_SecondLogisticStrategy extends Strategy {

    /**
     * Length of the fitting window. The loops read back to prices[length - 1 - TERM], so prices
     * needs at least TERM + 1 entries; with 60 bars and TERM 10 the window is prices[50..59] and
     * the start value is prices[49].
     */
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
    private int fMaxPosition = DEFAULT_MAX_POSITION;
    private double fSpreadRatio = DEFAULT_SPREAD_RATIO;

    private boolean DivergenceFlag = false;

    /**
     * コンストラクタ。Random インスタンスを生成する。
     * @param seed 乱数のシード
     */
    public T05_SecondLogisticStrategy(int seed) {
        fRandom = new Random(seed);
    }

    /**
     * 注文を決定する。
     * @param history 過去の価格を格納した配列。インデックスが低いものほど遠い値である。
     * @param prices 当日の価格を格納した配列。インデックスが低いものほど遠い値である。
     * @param position 現在のあなたのポジション。正なら買いポジション、負なら売りポジションである。
     * @param timestamp タイムスタンプ。
     * @param remainingDays 残りの取引日数。
     * @return 注文。
     */
    public Order getOrder(int[] history, int[] prices, int position, long timestamp, int remainingDays) {
        Order order = new Order();

        // A long or short position above fMaxPosition in size stops trading here.
        if (Math.abs(position) > fMaxPosition) {

            order.buysell = Order.NONE;
            return order;
        }

        // 現在のバーの終値を得る
        int price = prices[prices.length - 1];
        int midClosePrice = getLatestPrice(prices);
        // Last entry of history, used only by the two reversal checks below.
        int sec_price = history[history.length - 1];

        // A negative current close ends the call with NONE before any fitting.
        if (price < 0) {
            order.buysell = Order.NONE;
            return order;
        }

        // Kairiがしきい値より大きければ売り
        if((position > 20) && (price - sec_price > 50)){
            order.buysell = Order.SELL;
            order.price = midClosePrice + (int) (fWidthOfPrice * fRandom.nextGaussian());
            // Quantity is the whole long plus a random extra, so a fill flips the position. With
            // position 40 and the default limits the order is 50 to 90.
            order.quant = position + fMinQuant
                + fRandom.nextInt(fMaxQuant - fMinQuant + 1);

            // The log line reads prices[59], so it assumes exactly 60 bars.
            message("Kairi売:価格:" + prices[59] + " 残日:" + remainingDays);
            return order;
        }

        // Kairiがしきい値よりも小さければ買い
        if ((position < -20) && (price - sec_price < -50)) {
            order.buysell = Order.BUY;
            order.price = midClosePrice + (int) (fWidthOfPrice * fRandom.nextGaussian());
            order.quant = -1 * position + fMinQuant
                + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
            message("Kairi買:価格:" + prices[59] + " 残日:" + remainingDays);
            return order;
        }

        int i = prices.length - 1;
        int t = TERM;
        double Sx = 0.0, Sy = 0.0, Saa = 0.0, Saab = 0.0;

        double y;
        double x;

        // 価格と価格変化率から回帰係数を求めるための和
        for (int i1 = i - t + 1; i1 <= i; i1++) {
            // x is the midpoint of two neighbouring closes, computed in int before widening: 3001
            // and 3004 give 3002. y is the change relative to that midpoint.
            x = (prices[i1] + prices[i1 - 1]) / 2;
            y = (prices[i1] - prices[i1 - 1]) / x;
            // These are the sums of a linear regression of relative change y on price x.
            Saa += Math.pow(x, 2);
            Saab += x * y;
            Sx += x;
            Sy += y;
        }

        // ave and var become the mean and population standard deviation of the window. They only
        // scale the fit error.
        double ave = 0.0;
        double var = 0.0;
        double error = 0.0;
        for(int i1 = i - t + 1 ; i1 <= i ; i1++){
            ave += prices[i1];
        }
        ave = ave / t;
        for(int i1 = i - t + 1 ; i1 <= i ; i1++){
            var += Math.pow(prices[i1] - ave, 2);
        }
        var = Math.sqrt(var / t);

        double a, b, K;

        // Least squares fit of y = a + b * x. When every x is equal the denominator is zero and
        // the doubles become NaN or Infinity, with no exception.
        a = (Sy * Saa - Sx * Saab) / (t * Saa - Math.pow(Sx, 2));
        b = (t * Saab - Sx * Sy) / (t * Saa - Math.pow(Sx, 2));

        // The fit is y = a + b*x, with a as the growth rate. Setting the rate to zero gives K =
        // -a/b, the level at which the curve flattens.
        K = -1 * a / b;

        // ロジスティック曲線による推定値
        double[] Pt = new double[t + 3];
        // The bar just before the window seeds the curve at step 0.
        double Pi = prices[i - t];
        for (int i2 = 1; i2 <= t + 2; i2++) {
            // Closed-form logistic value after i2 steps from Pi. Pt[1..t] line up with the window
            // bars, Pt[t+1] and Pt[t+2] forecast one and two bars ahead, and Pt[0] is left at 0.
            Pt[i2] = 1 / ((1 / K) + ((1 / Pi) - (1 / K)) * (Math.exp(-1 * a * i2)));
        }

        int b2 = 1;


        for (int h = i - t + 1; h <= i; h++) {
            // b2 walks Pt[1] through Pt[t] in step with h, summing squared residuals.
            error += Math.pow(prices[h] - Pt[b2++], 2);
        }

        // A flat window makes var zero, so error becomes Infinity or NaN. Either value fails error
        // < 1000 below, which yields NONE.
        error = error / var;

        // Buy only if the forecast rises by more than 8 on the next step and more than 3 on the
        // step after, with a small fit error. Selling mirrors this with falls.
        if ((Pt[t + 1] - Pt[t] > 8) && Pt[t + 2] - Pt[t + 1] > 3 && error < 1000) {
            order.buysell = Order.BUY;
        } else if ((Pt[t + 1] - Pt[t] < -8) && Pt[t + 2] - Pt[t + 1] < -3 && error < 1000) {
            order.buysell = Order.SELL;
        } else{
            order.buysell = Order.NONE;
        }



        // 乱数で価格と枚数を決める
        order.price = midClosePrice + (int) (fWidthOfPrice * fRandom.nextGaussian());
        order.quant = fMinQuant
                + fRandom.nextInt(fMaxQuant - fMinQuant + 1);

        if (order.buysell != Order.NONE) {
            message("Logistic:価格:" + prices[59] + " 残日:" + remainingDays
                    + " 誤差:" + error
                    + "推定値:" + Pt[t] + "," + Pt[t + 1]);
        }

        return order;
    }

    /**
     * パラメーターを設定する。親クラスの同名のメソッド setParameters() をオーバーライドしている。
     * @param params パラメーターの文字列の配列。
     */
    public void setParameters(String[] params) {
        super.setParameters(params); // このメソッドはこのまま呼び出す。

        // 自分自身のパラメーターを設定する。
        for (int i = 0; i < params.length; i++) {
            // Each entry splits on '=' and spaces. An entry with fewer than two tokens throws
            // NoSuchElementException, and a non-numeric value throws NumberFormatException. A
            // MinQuant above MaxQuant makes the nextInt bound non-positive in getOrder, where it
            // throws IllegalArgumentException.
            StringTokenizer stk = new StringTokenizer(params[i], "= ");
            String key = stk.nextToken();
            String val = stk.nextToken();

            if (key.equals("WidthOfPrice")) {
                fWidthOfPrice = Integer.parseInt(val);
            } else if (key.equals("MinQuant")) {
                fMinQuant = Integer.parseInt(val);
            } else if (key.equals("MaxQuant")) {
                fMaxQuant = Integer.parseInt(val);
            } else if (key.equals("MaxPosition")) {
                fMaxPosition = Integer.parseInt(val);
            } else if (key.equals("SpreadRatio")) {
                fSpreadRatio = Double.parseDouble(val);
            } else {
                message("Unknown parameter:" + key + " in RandomStrategy.setParameters");
            }
        }
    }
}
