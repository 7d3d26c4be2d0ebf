/*
 * Builds GoGo.bat, a Windows batch file that runs server/Server once per board number and then
 * merges the outputs. main reads a menu choice from standard input and calls one of three writers:
 * random distinct numbers (after inputCount sets the count), every number in an entered range, or
 * a space-separated list. Each writer prints command lines to the shared PrintWriter, then calls
 * bottomBat, which appends the footer and closes it.
 */
package tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Random;

/* 機能 GoGo.batを作成する
 * 動作 BufferedReaderでコマンドラインから値を読み込みGoGo.batに保存する
 */

public class MakeBat{
  private int inputDigit;
  private int stratIndex;
  private int endIndex;
  private PrintWriter out;
  private String fileName="GoGo.bat";

  /**
   * Opening the writer here creates or empties GoGo.bat before any input is read, so a menu answer
   * other than 1, 2 or 3 leaves the file empty.
   */
  MakeBat() throws IOException{
			out = new PrintWriter(
			new BufferedWriter(new FileWriter(fileName)));

  }
  
//-----------------------
//メイン分
//-----------------------
  public static void main(String[] args) throws IOException{
	MakeBat mb = new MakeBat();
	System.out.println(" 以下より検証方法を指定して下さい。");
	System.out.println(" ①板番号をランダムに選択　");
	System.out.println(" ②開始板番号と終了板番号の間をすべて選択");
	System.out.println(" ③特定の板番号を指定（複数指定可）");
	System.out.println(" ");
	System.out.print(" 上記に該当する番号を入力して下さい。　：");
	BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	String strNum = br.readLine();
	if(strNum.equals("1")){
		mb.inputCount();
		mb.writeFile();
	}else if(strNum.equals("2")){
		mb.writeFile2();
	}else if(strNum.equals("3")){
		mb.writeFile3();
	}
  }
//-----------------------
//ランダムに選択する板
//-----------------------

  public void inputCount() throws IOException{
	System.out.print(" 検証回数を指定して下さい。（1～879）：");
	BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	String in = br.readLine();
	System.out.println(" ファイル処理中・・・");
	System.out.println(" しばらくお待ちください。");
	// A non-numeric answer makes parseInt throw NumberFormatException; the range check keeps the
	// count within the 879 distinct values writeFile can draw, so its loop can finish.
	inputDigit=Integer.parseInt(in);
	//範囲外判定
	if(inputDigit > 879 || inputDigit < 1){
		throw new IllegalArgumentException("1から879の値を入力してください");
	}
	br.close();
  }


//-----------------------
//ファイルを書き込む〈ランダム〉
//-----------------------
public void writeFile() throws IOException{
	LinkedHashSet lset = new LinkedHashSet();
	// The set drops repeats, so drawing continues until inputDigit distinct numbers exist, kept in
	// first-drawn order, e.g. draws 5, 300, 5 give 126 and 421 only.
	while(lset.size() < inputDigit){
		Random r = new Random();
		// 板番号121～999の879通りから選ぶ
		int i = r.nextInt(879);
		i=i+121;
		lset.add(i);
	}

	Iterator iter = lset.iterator();
	while(iter.hasNext()){
      	int k = (Integer)iter.next();
		out.println("java server/Server "+k+" "+ 1 +" > result"+k+".txt ");
    }
  
  bottomBat();
}

//--------------------------
//ファイルを書き込む〈２つの数値間〉
//--------------------------
  public void writeFile2() throws IOException{
	System.out.print(" 開始板番号を指定して下さい。　：");
	BufferedReader br1 = new BufferedReader(new InputStreamReader(System.in));
	String in1 = br1.readLine();
	int st = Integer.parseInt(in1);
	System.out.print(" 終了板番号を指定して下さい。　：");
	BufferedReader br2 = new BufferedReader(new InputStreamReader(System.in));
	String in2 = br2.readLine();
	int en = Integer.parseInt(in2);
	
	int agentRound = 1;
	// Both ends are inclusive, e.g. 121 and 123 give three lines; a start above the end writes
	// only the footer.
	for(int i=st;i<=en;i++){
		out.println("java server/Server "+i+" "+agentRound+" > result"+i+".txt ");
	}
	bottomBat();
	br1.close();
	br2.close();
  }
  
//----------------------------
//ファイルを書き込む〈特定の板番号〉
//----------------------------
  public void writeFile3() throws IOException{
	System.out.print(" 検証したい板番号を入力（スペースで区切る）　：");
	BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	String in = br.readLine();
	// Each token goes unchecked into both the server argument and the result file name.
	String[] input= in.split(" ");
	for(int i=0;i<input.length;i++){
		out.println("java server/Server "+input[i]+" "+ 1 +" > result"+input[i]+".txt ");
	}
	br.close();
	bottomBat();
  }

//----------------------
//フッターのバッチ文書
//----------------------
  public void bottomBat(){
	// The footer merges every resultN.txt into AllResult.txt, which ModifyResult reads, then
	// deletes them; bottomBat closes out, so it must be called last.
	out.println("COPY result*.txt/A AllResult.txt ");
	out.println("DEL result*.txt/A");
	out.close();
  }
}
