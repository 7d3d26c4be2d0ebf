/*
 * Reads MyResult.txt, takes the fourteenth space-separated field of each line as a profit, and
 * writes to MyProfitAverage.txt the count, highest, lowest and truncated mean, the mean scaled to
 * a percentage string, and the negative values in input order.
 */
package tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;

// 機能	全エージェントの合計損益の平均値を算出
public class MyProfitAverage{
	private ArrayList profitList;		//合計損益の切り抜き
	private ArrayList lossArray;	//損失板結果のみを切り出したもの
	private String s;
	public MyProfitAverage(){
	profitList = new ArrayList();
	lossArray = new ArrayList();
	}
	
	public static void main(String[] args)throws IOException{
		MyProfitAverage app =new MyProfitAverage();
		app.getAverage();
	}
	
	public void getAverage() throws IOException{
		BufferedReader br=new BufferedReader(new FileReader("MyResult.txt"));
		PrintWriter out = new PrintWriter(
				new BufferedWriter(new FileWriter("MyProfitAverage.txt")));
		long sum=0;
		long ave=0;
		String s;
		while((s=br.readLine()) != null){
			String ss[]=s.split(" ");
			// A line with fewer than fourteen tokens throws ArrayIndexOutOfBoundsException.
			long l = Long.parseLong(ss[13]);

			if(l < 0){
				lossArray.add(l);
			}

			sum += l;
			profitList.add(l);
		}
		// Long division truncates toward zero, e.g. sum 7 over 2 boards gives 3; an empty file
		// makes the divisor zero and throws ArithmeticException.
		ave=sum/profitList.size();

		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);
		// Dividing by 10,000,000 and formatting with at least two decimals turns an average of
		// 5,000,000 into "0.50".
		double per=(double)ave/10000000;
		
		long maximum = Long.MIN_VALUE;
		long minimum = 2147483467;
		int y = 0;
		for(int i=0; i<profitList.size(); i++){
			long k = (Long)profitList.get(i);
			if(maximum <= k){
				maximum = k;
			}

			if(minimum >= k){
				minimum = k;
			}
			
			// y counts the same negatives added to lossArray, so the loop below prints exactly
			// that list.
			if(k < 0){
				y++;
			}

			
		}
		
		out.println("検証板回数　＝　" + profitList.size() + "回");
		out.println("最高損益　　＝　" + maximum);
		out.println("最低損益　　＝　" + minimum);
		out.println("平均損益 　 ＝　" + ave );
		out.println("平均利回り　＝　" + nf.format(per)+"%");
		out.println("損失板回数　＝　" + y);
		out.print("損失板損益　＝　");
		if(y==0){out.println("――――");}
		for(int x=0; x<y; x++){
			out.print(lossArray.get(x) + " ");
		}
		out.println(" ");
		
		br.close();
		out.close();
		
	}
}
