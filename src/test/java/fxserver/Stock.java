package fxserver;

import java.util.List;

/** Tests only: puts units of a shop item into a user's stock on the running stand-in, as a completed purchase would. */
public class Stock {
    public static void give(ApiServer server, long userId, long itemId, int count) {
        synchronized (server) {
            List<long[]> stock = server.owned(userId);
            for (int i = 0; i < count; i++) stock.add(new long[]{++server.seq, itemId});
        }
    }
}
