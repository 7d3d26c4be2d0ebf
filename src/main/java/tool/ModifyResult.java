/*
 * Reads AllResult.txt line by line and copies to MyResult.txt only the line following each line
 * that begins with "MemberID= su Strategy=  ---", producing the file MyProfitAverage parses.
 */
package tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

// 機能	自動生成された結果テキストからポイントを抜き出して新しく作り直す。
// 動作	BufferedReader で結果テキストを読み込み
// 	BufferedWriterより新しくテキストに保存
public class ModifyResult{
	private String orderLine;
	private String writeLine;
	private String writeLine2;
    public static void main(String[] args) throws IOException{
    ModifyResult mr = new ModifyResult();
    mr.readWrite();
    }
//---------------------------
//作業用メソッド
//---------------------------
//------------------
//READ処理
//------------------
  
  public void readWrite() throws IOException{
	BufferedReader br = new BufferedReader(new FileReader("AllResult.txt"));

	PrintWriter out = new PrintWriter(
			new BufferedWriter(new FileWriter("MyResult.txt")));

	while((this.orderLine=br.readLine()) != null){
		if(orderLine.startsWith("# startSpotIndex=")==true){
			continue;
		}else if(orderLine.startsWith("MemberID= su Strategy=  ---")==true){
			// The following line is consumed here, so it is written as is and never tested as a
			// marker itself; a marker on the last line yields null, which println writes as
			// "null".
			writeLine=br.readLine();
			out.println(writeLine);
		}else if(orderLine.startsWith("# Final Profile of Agents' Assets")==true){
			if(orderLine.startsWith("MemberID= member1 Strategy= TestStrategy")==true){
				writeLine2=br.readLine();
			}
		}
	}
	br.close();
	out.close();
  }
}
