/*
 * Tests the GoGo.bat writer by typing menu answers into System.in and reading back the file it
 * writes to the working directory. Option 1 asks for a count of random boards, option 2 for a
 * range and option 3 for a list. Each run ends the batch file with a copy and then a delete of the
 * result files, and System.in is restored after each test.
 */
package tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MakeBatTest {

    /**
     * The real standard input, put back after each test.
     */
    private static final InputStream STDIN = System.in;

    /** Typed answers: each read hands out one line, as a terminal does. */
    private static void type(String... answers) {
        StringBuilder text = new StringBuilder();
        for (String answer : answers) {
            text.append(answer).append('\n');
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        System.setIn(new InputStream() {
            private int next;

            @Override
            public int read() {
                return next < bytes.length ? bytes[next++] : -1;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                if (next >= bytes.length) {
                    // End of input is reported as -1 once every byte has been handed out.
                    return -1;
                }
                int count = 0;
                // Stops after a newline, so each read hands out at most one line, and later
                // answers stay in the stream for whatever reads next.
                while (count < length && next < bytes.length) {
                    buffer[offset + count++] = bytes[next];
                    if (bytes[next++] == '\n') {
                        break;
                    }
                }
                return count;
            }
        });
    }

    private static List<String> makeBat(String... answers) throws IOException {
        type(answers);
        MakeBat.main(new String[0]);
        // MakeBat writes GoGo.bat to the working directory.
        return Files.readAllLines(Paths.get("GoGo.bat"));
    }

    @AfterEach
    void restoreStdin() {
        System.setIn(STDIN);
    }

    private static void assertFooter(List<String> bat) {
        assertEquals("COPY result*.txt/A AllResult.txt ", bat.get(bat.size() - 2));
        assertEquals("DEL result*.txt/A", bat.get(bat.size() - 1));
    }

    @Test
    void option1WritesTheCountOfDistinctRandomBoards() throws IOException {
        // A count of 5 gives five Server lines plus the two footer lines: 7 in all.
        List<String> bat = makeBat("1", "5");

        assertEquals(7, bat.size());
        HashSet<String> boards = new HashSet<String>();
        for (String line : bat.subList(0, 5)) {
            String[] words = line.split(" ");
            // Splitting on spaces puts the board number third: java, server/Server, board, 1, >,
            // result file.
            int board = Integer.parseInt(words[2]);
            assertTrue(board >= 121 && board <= 999, line);
            assertEquals("java server/Server " + board + " 1 > result" + board + ".txt ", line);
            boards.add(words[2]);
        }
        // Five distinct numbers show that the boards are drawn without repeats.
        assertEquals(5, boards.size());
        assertFooter(bat);
    }

    @Test
    void option1RefusesACountOutsideTheBoards() {
        // Boards run from 121 to 999, 879 of them, so a count of 880 cannot be met.
        assertThrows(IllegalArgumentException.class, () -> makeBat("1", "880"));
    }

    @Test
    void option2WritesEveryBoardOfTheRange() throws IOException {
        // The range 121 to 123 is inclusive: three lines plus the footer.
        List<String> bat = makeBat("2", "121", "123");

        assertEquals("java server/Server 121 1 > result121.txt ", bat.get(0));
        assertEquals("java server/Server 122 1 > result122.txt ", bat.get(1));
        assertEquals("java server/Server 123 1 > result123.txt ", bat.get(2));
        assertEquals(5, bat.size());
        assertFooter(bat);
    }

    @Test
    void option3WritesTheListedBoards() throws IOException {
        // Listed boards keep their typed order, 300 before 150, giving two lines plus the footer.
        List<String> bat = makeBat("3", "300 150");

        assertEquals("java server/Server 300 1 > result300.txt ", bat.get(0));
        assertEquals("java server/Server 150 1 > result150.txt ", bat.get(1));
        assertEquals(4, bat.size());
        assertFooter(bat);
    }
}
