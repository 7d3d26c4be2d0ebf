package server;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import strategy.Order;
import strategy.Strategy;

/**
 * Stand-in for the futures-market simulation server that loads the strategies as agents (the real
 * server cannot be had here). It runs every member of stubs/members.txt over one board of
 * stubs/spot.csv for 240 steps, fills each order whole at its own price when the next spot price
 * reaches it, and prints each member's final assets and their sums ("su").
 * Usage, from the repo root: java server.Server board agentRound
 */
public class Server {

    static final String MEMBERS_FILE = "stubs/members.txt";
    static final String SPOT_FILE = "stubs/spot.csv";
    static final int SPOT_ELEMS = 120;
    static final int FUTURE_ELEMS = 60;
    static final int DAYS = 240;
    static final long INITIAL_CASH = 1000000000L;

    /** A member of the market: its strategy and its account. */
    static class Member {
        String id;
        String strategyName;
        Strategy strategy;
        long cash = INITIAL_CASH;
        int position;
        int orders;
        int bought;
        int sold;
    }

    public static void main(String[] args) throws Exception {
        int board = Integer.parseInt(args[0]);
        int agentRound = Integer.parseInt(args[1]);
        List<Member> members = readMembers(agentRound);
        int[] spot = readSpot();

        System.out.println("# startSpotIndex=" + board);
        List<Integer> futures = new ArrayList<Integer>();
        for (int i = board - FUTURE_ELEMS; i < board; i++) {
            futures.add(spot[i]);
        }
        for (int d = 0; d < DAYS; d++) {
            int now = board + d;
            int nextSpot = spot[now + 1];
            long volume = 0;
            long value = 0;
            for (Member m : members) {
                int[] spotPrices = Arrays.copyOfRange(spot, now - SPOT_ELEMS + 1, now + 1);
                int[] futurePrices = new int[FUTURE_ELEMS];
                for (int i = 0; i < FUTURE_ELEMS; i++) {
                    futurePrices[i] = futures.get(futures.size() - FUTURE_ELEMS + i);
                }
                m.strategy.action(spotPrices, futurePrices, m.position, d, DAYS - d);
                for (Order order : m.strategy.takeOrders()) {
                    if (order.buysell != Order.BUY && order.buysell != Order.SELL) {
                        continue;
                    }
                    m.orders++;
                    if (order.price <= 0 || order.quant <= 0) {
                        continue;
                    }
                    if (order.buysell == Order.BUY && order.price >= nextSpot) {
                        m.position += order.quant;
                        m.bought += order.quant;
                        m.cash -= (long) order.price * order.quant;
                    } else if (order.buysell == Order.SELL && order.price <= nextSpot) {
                        m.position -= order.quant;
                        m.sold += order.quant;
                        m.cash += (long) order.price * order.quant;
                    } else {
                        continue;
                    }
                    volume += order.quant;
                    value += (long) order.price * order.quant;
                }
            }
            futures.add(volume > 0 ? (int) Math.round((double) value / volume) : futures.get(futures.size() - 1));
        }

        int settlementPrice = spot[board + DAYS];
        long cash = 0, position = 0, orders = 0, bought = 0, sold = 0, profit = 0;
        System.out.println("# Final Profile of Agents' Assets");
        for (Member m : members) {
            long memberProfit = m.cash + (long) m.position * settlementPrice - INITIAL_CASH;
            System.out.println("MemberID= " + m.id + " Strategy= " + m.strategyName);
            System.out.println(assets(m.cash, m.position, settlementPrice, m.orders, m.bought, m.sold, memberProfit));
            cash += m.cash;
            position += m.position;
            orders += m.orders;
            bought += m.bought;
            sold += m.sold;
            profit += memberProfit;
        }
        System.out.println("MemberID= su Strategy=  ---");
        System.out.println(assets(cash, position, settlementPrice, orders, bought, sold, profit));
    }

    /** One data line; split on single spaces, token 13 is the profit. */
    static String assets(long cash, long position, int settlementPrice, long orders, long bought, long sold,
            long profit) {
        return "Cash= " + cash + " Position= " + position + " SettlementPrice= " + settlementPrice
                + " Orders= " + orders + " Bought= " + bought + " Sold= " + sold + " Profit= " + profit;
    }

    /** memberID StrategyClass [Name=value ...], one member a line. */
    static List<Member> readMembers(int agentRound) throws Exception {
        List<Member> members = new ArrayList<Member>();
        for (String line : readLines(MEMBERS_FILE)) {
            String[] words = line.trim().split("\\s+");
            Member m = new Member();
            m.id = words[0];
            m.strategyName = words[1];
            m.strategy = (Strategy) Class.forName("strategy." + words[1])
                    .getConstructor(int.class).newInstance(agentRound);
            m.strategy.setParameters(Arrays.copyOfRange(words, 2, words.length));
            members.add(m);
        }
        return members;
    }

    static int[] readSpot() throws IOException {
        List<String> lines = readLines(SPOT_FILE);
        int[] spot = new int[lines.size()];
        for (int i = 0; i < spot.length; i++) {
            spot[i] = Integer.parseInt(lines.get(i).trim());
        }
        return spot;
    }

    /** The lines of a file, less blank lines and those starting with #. */
    static List<String> readLines(String fileName) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        String line;
        while ((line = br.readLine()) != null) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        br.close();
        return lines;
    }
}
