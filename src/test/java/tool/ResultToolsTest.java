/*
 * Runs the result tools end to end through files in the working directory. serverOutput captures
 * what server.Server prints for one board. Each test writes AllResult.txt or MyResult.txt, calls
 * ModifyResult or MyProfitAverage, and reads back the file that tool writes. The tests share these
 * fixed file names, so each one writes its input just before the tool runs.
 */
package tool;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResultToolsTest {

    /** What the market server prints for one board, run with the members and spot data of stubs/. */
    private static String serverOutput(String board) throws Exception {
        // server.Server reads stubs/members.txt and stubs/spot.csv relative to the working
        // directory, so the fixtures are first copied there from the directory in the basedir
        // property.
        Path stubs = Files.createDirectories(Paths.get("stubs"));
        for (String file : new String[] {"members.txt", "spot.csv"}) {
            Files.copy(Paths.get(System.getProperty("basedir"), "stubs", file), stubs.resolve(file), REPLACE_EXISTING);
        }
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Captures System.out as UTF-8, the same charset used to decode the buffer below; the
        // finally block restores the real stream even if main throws.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            server.Server.main(new String[] {board, "1"});
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    private static String lastLine(String text) {
        // split drops trailing empty strings, so the last element is the last line printed, which
        // is the summed "su" totals line.
        String[] lines = text.split("\n");
        return lines[lines.length - 1];
    }

    @Test
    void modifyResultKeepsTheTotalsLineOfEachBoard() throws Exception {
        String board121 = serverOutput("121");
        String board122 = serverOutput("122");
        Files.write(Paths.get("AllResult.txt"), (board121 + board122).getBytes(StandardCharsets.UTF_8));

        ModifyResult.main(new String[0]);

        // MyResult.txt must hold exactly the two totals lines, in board order.
        assertEquals(Arrays.asList(lastLine(board121), lastLine(board122)),
                Files.readAllLines(Paths.get("MyResult.txt")));
    }

    private static List<String> profitAverage(String... profits) throws IOException {
        StringBuilder results = new StringBuilder();
        for (String profit : profits) {
            results.append("Cash= 1 Position= 0 SettlementPrice= 3000 Orders= 2 Bought= 1 Sold= 1 Profit= ")
                    .append(profit).append('\n');
        }
        Files.write(Paths.get("MyResult.txt"), results.toString().getBytes(StandardCharsets.UTF_8));
        MyProfitAverage.main(new String[0]);
        return Files.readAllLines(Paths.get("MyProfitAverage.txt"));
    }

    @Test
    void myProfitAverageListsTheLossBoards() throws IOException {
        List<String> summary = profitAverage("-300000", "-100000");

        // The average is (-300000 + -100000) / 2 = -200000, which is -0.02% of the server's
        // 1,000,000,000 initial cash; the last line lists the losses in input order and ends with
        // two spaces.
        assertEquals(Arrays.asList(
                "検証板回数　＝　2回",
                "最高損益　　＝　-100000",
                "最低損益　　＝　-300000",
                "平均損益 　 ＝　-200000",
                "平均利回り　＝　-0.02%",
                "損失板回数　＝　2",
                "損失板損益　＝　-300000 -100000  "), summary);
    }

    @Test
    void myProfitAverageMarksNoLossBoardsWithADash() throws IOException {
        List<String> summary = profitAverage("3000000", "3000000", "0");

        assertEquals("最高損益　　＝　3000000", summary.get(1));
        assertEquals("最低損益　　＝　0", summary.get(2));
        // The average is 6000000 / 3 = 2000000, which is 0.20% of 1,000,000,000; a profit of 0 is
        // not counted as a loss board.
        assertEquals("平均利回り　＝　0.20%", summary.get(4));
        assertEquals("損失板回数　＝　0", summary.get(5));
        assertEquals("損失板損益　＝　――――", summary.get(6));
    }
}
