/*
 * Picks a side each call by fuzzy rule inference on recent price changes and tunes its rule
 * weights online. getOrder turns the last three differences of lastPrice into x, membership()
 * grades each one into five sets, and the products of those grades give 125 rule activations.
 * Weighted averages of these activations over the buy and sell weight rows decide the side.
 * Weights come from weightupgrade.txt at construction and may be nudged when pos has changed,
 * using activations and a queued side from earlier calls.
 */
package strategy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;

public class T02_Trend_fuzzyStrategy extends Strategy{

    private Random random;

    int numberOfDivisionMembership = 5; //メンバーシップの分割数
    int numberOfInputData = 3; //入力データの個数
    double membershipFunctionForFuzzySet[][] = new double[numberOfInputData][numberOfDivisionMembership];
    //Sugeno(スゲノ)推論において，重みはM[1],M[2],……,M[N]の値を用いる事にします．ルール数Nに関しましては，
    //N＝　(分割数)(メンバーシップ関数の数) ^ (入力データの変数の個数)
    //例え，入力データの変数の個数(x,y,z)が3個でメンバーシップ関数の数が5個であれば
    //ルール数N＝5^3＝125となります。
    //入力値
    int x[] = new int[numberOfInputData];

    //Sugeno推論の出力は重み付き平均値，もしくは単純平均値になります．

    int SN = 0;
    int N = 1;
    int Z = 2;
    int P = 3;
    int SP = 4;

    /**
     * Must equal 5³ = 125, which is both the number of activations the triple loop in getOrder
     * fills and the number of weights per row in the file.
     */
    int numberOfRules = 125;
    /**
     * Holds raw side codes: if calls arrive with timeLeft 240, 239, 238 and so on, it holds three
     * entries after each call, and after the removal its head is the side chosen two calls
     * earlier.
     */
    ArrayList buySellList = new ArrayList();

    /**
     * Position at the previous call; the weight update runs only when pos differs from it.
     */
    int pos_pre;
    private final int maxPosition = 220;
    /**
     * Kept between calls, so the weight update uses the activations of the earlier decision, not
     * those of the current prices.
     */
    double adaptiveValue [] = new double[numberOfRules];
    int BuySell;
    int price = 0;
    /**
     * Row 0 holds buy weights and row 1 sell weights, one per rule; each update clamps the entries
     * it changes to between 0.001 and 0.999.
     */
    double weight[][] = new double[2][numberOfRules];

    /**
     * If weightupgrade.txt is missing, the weights stay 0, so both directions tie and every
     * decision is NOTHING, which also means no update ever runs.
     */
    public T02_Trend_fuzzyStrategy(int seed){
        this.random = new Random(seed);

        //外部のテキストファイルから重みを読み込む
        readFile(numberOfRules, weight);
    }

    public Order getOrder(int[] lastPrice,int []shortPrice,int pos,long time,int timeLeft){
        //create order
        Order order = new Order();

        int quantity = 0;
        double directionBuy = 0;
        double directionSell = 0;
        double sumAdaptiveValue = 0;
        double sumWeightBuy = 0;
        double sumWeightSell = 0;
        double spread = 2.9;
        double positionRate = 0.1;

        // Quantity is |last change| × 2.9 minus a tenth of pos, capped at 95: a change of 10 and
        // pos 50 give 29 − 5 = 24. A quantity of 0 or less places no order.
        int getSpread = (int)(Math.abs(lastPrice[120-1] - lastPrice[120-2]) * spread) - (int)(positionRate * pos);
        quantity = Math.min(getSpread, 95);

        //ポジションが大きいときは数量を固定する
        if(BuySell == Order.BUY && pos > maxPosition) {
            // BuySell is still the previous call's side here: after a buy with pos 230 the
            // quantity becomes 100, so a new SELL goes out for 100 units while a new BUY is
            // blocked by the cap below.
            quantity = 100 ;
        } else if(BuySell ==  Order.BUY && pos > 100) {
            quantity = 40 ;
        } else if(BuySell == Order.SELL && pos < -maxPosition) {
            quantity = 100 ;
        } else if(BuySell == Order.SELL && pos < -100) {
            quantity = 40 ;
        }

        // The call with timeLeft 240 only records NOTHING and returns the fresh Order untouched;
        // at 239 the final else records a second NOTHING without removing one.
        if(timeLeft == 240) {
            BuySell = Order.NOTHING;
            buySellList.add(BuySell);
            return order;
        }else if(timeLeft<239) {
            //一番古いものを消す
            if(buySellList.size() ==0) {
                System.out.println("Error (Before buySellList#remove, Rest days = " + timeLeft + "): buySellList.size() == 0 in T02_Trend_fuzzyStrategy#getOrder");
                order.buysell = Order.NOTHING;
                return order;
            }
            buySellList.remove(0);
            if(buySellList.size() ==0) {
                System.out.println("Error (After buySellList#remove, Rest days = " + timeLeft + "): buySellList.size() == 0 in T02_Trend_fuzzyStrategy#getOrder");
                order.buysell = Order.NOTHING;
                return order;
            }

            // Entries are boxed Integers; toString and parseInt turn the head back into a side
            // code.
            int nextBuySell = Integer.parseInt(buySellList.get(0).toString());
            //1つ前ポジションが変わっていれば
            if(pos_pre != pos) {
                // 1つ前に買い、かつ下落したら更新
                if(nextBuySell == Order.BUY && shortPrice[59-1] < lastPrice[119-1]) {
                    // Raises each buy weight by 10% of its gap to 1, scaled by its earlier
                    // activation: a weight of 0.5 with activation 0.4 becomes 0.5 + 0.1 × 0.5 ×
                    // 0.4 = 0.52.
                    for(int j=0; j<numberOfRules; j++) {
                        weight[0][j] += 0.1*(1.0-weight[0][j])*adaptiveValue[j];
                        weight[0][j] = Math.min(weight[0][j], 0.999);
                    }
                    // 1つ前に買い、かつ上昇したら更新
                }else if(nextBuySell == Order.BUY && shortPrice[59-1] > lastPrice[119-1]) {
                    // Lowers each buy weight by 10% of itself times its activation, so 0.5 with
                    // activation 0.4 becomes 0.48; equal prices match no branch and change
                    // nothing.
                    for(int j=0; j<numberOfRules; j++) {
                        weight[0][j] -= 0.1*(weight[0][j])*adaptiveValue[j];
                        weight[0][j] = Math.max(weight[0][j], 0.001);
                    }
                    // 1つ前に売り、かつ上昇したら更新
                }else if(nextBuySell == Order.SELL && shortPrice[59-1] > lastPrice[119-1]) {
                    for(int j=0; j<numberOfRules; j++) {
                        weight[1][j] += 0.1*(1.0-weight[1][j])*adaptiveValue[j];
                        weight[1][j] = Math.min(weight[1][j], 0.999);
                    }
                    // 1つ前に売り、かつ下落したら更新
                }else if(nextBuySell == Order.SELL && shortPrice[59-1] < lastPrice[119-1]) {
                    for(int j=0; j<numberOfRules; j++) {
                        weight[1][j] -= 0.1*(weight[1][j])*adaptiveValue[j];
                        weight[1][j] = Math.max(weight[1][j], 0.001);
                    }
                }
            }
        }else {
            BuySell = Order.NOTHING;
            buySellList.add(BuySell);
        }

        // lastPrice needs at least 120 entries and shortPrice 59; the inputs are the latest price
        // minus the prices 1, 2 and 3 steps back.
        x[0] = lastPrice[120-1] - lastPrice[120-2]; // 配列が0から始まることに注意
        x[1] = lastPrice[120-1] - lastPrice[120-3];
        x[2] = lastPrice[120-1] - lastPrice[120-4];

        pos_pre = pos;
        membership();

        // Rule k = 25i + 5j + l pairs set i of x[0], set j of x[1] and set l of x[2], the order
        // both weight rows follow.
        int k =0;
        for(int i=0; i<numberOfDivisionMembership; i++) {
            for(int j=0; j<numberOfDivisionMembership; j++) {
                for(int l=0; l<numberOfDivisionMembership; l++) {
                    adaptiveValue[k] = (membershipFunctionForFuzzySet[0][i]*membershipFunctionForFuzzySet[1][j]*membershipFunctionForFuzzySet[2][l]);
                    k++;
                }
            }
        }

        for(k=0; k<numberOfRules; k++) {
            sumAdaptiveValue += adaptiveValue[k];
            sumWeightBuy += weight[0][k] * adaptiveValue[k];
            sumWeightSell += weight[1][k] * adaptiveValue[k];
        }

        // Each input's five grades sum to 1 in every range of membership(), so the activations
        // also sum to 1 and the division never meets zero.
        directionBuy = sumWeightBuy / sumAdaptiveValue;
        directionSell = sumWeightSell / sumAdaptiveValue;

        if(directionBuy > directionSell) {

            BuySell = Order.BUY;
            buySellList.add(BuySell);

            // Buys are priced 8 below the latest price and sells 8 above; a tie records NOTHING
            // and keeps the old price.
            price = lastPrice[120-1] - 8;
        }else	if(directionBuy < directionSell) {
            BuySell = Order.SELL;
            buySellList.add(BuySell);
            price = lastPrice[120-1] + 8;


        }else if(directionBuy == directionSell) {
            BuySell = Order.NOTHING;
            buySellList.add(BuySell);
        }

        if(BuySell == Order.BUY){
            // A new buy beyond a long position of 220, or a new sell beyond a short position of
            // 220, is replaced by NOTHING.
            if(pos > maxPosition){
             order.buysell = Order.NOTHING;
                return order;
            }
        }else if(BuySell == Order.SELL){
            if(pos < -maxPosition){
                order.buysell = Order.NOTHING;
                return order;
            }
        }

        order.buysell = quantity > 0 ? BuySell : Order.NOTHING;
        order.quant = quantity;
        order.price = price;

        return order;

    }

    /**
     * Grades each x[i] with breakpoints at ±20 and ±45, so an input belongs to at most two
     * adjacent sets: x = −30 gives SN 0.4 and N 0.6, and x = 10 gives Z 0.5 and P 0.5.
     */
    public void membership() {

        for(int i=0; i<numberOfInputData; i++) {

            double a = 20.0;
            double b = 45.0;

            if(x[i] <= -b) {
                membershipFunctionForFuzzySet[i][SN] = 1.0;
                membershipFunctionForFuzzySet[i][N] = 0.0;
                membershipFunctionForFuzzySet[i][Z] = 0.0;
                membershipFunctionForFuzzySet[i][P] = 0.0;
                membershipFunctionForFuzzySet[i][SP] = 0.0;
            }else if(x[i] <= -a) {
                membershipFunctionForFuzzySet[i][SN] = 1.0/(a-b)*x[i] + a/(a-b);
                membershipFunctionForFuzzySet[i][N] =  1.0/(b-a)*x[i] + b/(b-a);
                membershipFunctionForFuzzySet[i][Z] = 0.0;
                membershipFunctionForFuzzySet[i][P] = 0.0;
                membershipFunctionForFuzzySet[i][SP] = 0.0;

            } else if(x[i] <= 0) {
                membershipFunctionForFuzzySet[i][SN] = 0.0;
                membershipFunctionForFuzzySet[i][N] =  -(1.0/a)*x[i];
                membershipFunctionForFuzzySet[i][Z] =   1.0/a*x[i] + 1.0;
                membershipFunctionForFuzzySet[i][P] =   0.0;
                membershipFunctionForFuzzySet[i][SP] = 0.0;

            } else if(x[i] <= a) {
                membershipFunctionForFuzzySet[i][SN] = 0.0;
                membershipFunctionForFuzzySet[i][N] =   0.0;
                membershipFunctionForFuzzySet[i][Z] =   -(1.0/a)*x[i] + 1.0;
                membershipFunctionForFuzzySet[i][P] =   1.0/a*x[i];
                membershipFunctionForFuzzySet[i][SP] =   0.0;

            }else if(x[i] <= b) {
                membershipFunctionForFuzzySet[i][SN] = 0.0;
                membershipFunctionForFuzzySet[i][N] =   0.0;
                membershipFunctionForFuzzySet[i][Z] =   0.0;
                membershipFunctionForFuzzySet[i][P] =   -(1.0/(b-a))*x[i] + b/(b-a);
                membershipFunctionForFuzzySet[i][SP] =  1.0/(b-a)*x[i] + -a/(b-a);
            }else if(x[i] > b) {
                membershipFunctionForFuzzySet[i][SN]  = 0.0;
                membershipFunctionForFuzzySet[i][N]   = 0.0;
                membershipFunctionForFuzzySet[i][Z]   = 0.0;
                membershipFunctionForFuzzySet[i][P]   = 0.0;
                membershipFunctionForFuzzySet[i][SP]  = 1.0;

            }
        }
    }


    //書き込み
    public void writeFile(int numberOfRules,double[][] weight){

        try {
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("weightupgrade.txt")));
            for(int j =0;j<2; j++){
                for(int i =0; i<numberOfRules; i++){
                    out.println(weight[j][i]);
                }
            }
            out.close();
        }catch(IOException e) {
            System.out.println("Error (weightupgrade.txt not written): " + e + " in T02_Trend_fuzzyStrategy#writeFile");
        }

    }
    //読み込み
    public void readFile(int numberOfRules,double [][]weight){

        // Reads the buy row, then the sell row, one double per line; a missing file is ignored and
        // leaves weight as it was, but a file shorter than 250 lines makes readLine return null
        // and parseDouble throw an exception this handler does not catch.
        try (BufferedReader br = new BufferedReader(new FileReader("weightupgrade.txt"))) {
            for(int j =0;j<2; j++){
                for (int i = 0; i < numberOfRules; i++) {
                    weight[j][i] = Double.parseDouble(br.readLine());
                }
            }
        } catch(IOException e) {

        }

    }
}
