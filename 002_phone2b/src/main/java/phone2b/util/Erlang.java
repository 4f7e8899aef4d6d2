/*
 * Erlang B and Erlang C call-centre formulas over a fixed 30-minute period. A call count divided
 * by PERIOD gives calls per second, and multiplying by the handling time tma gives the traffic A
 * in Erlangs. That traffic feeds occupancy, the waiting probability getPw, the mean wait getTME
 * and the service level. getCallByHertz inverts the service-level formula.
 */
package phone2b.util;

public class Erlang {

    private static final double EULER = 2.71828;
    /**
     * Period length in seconds, 1800.
     */
    private static final int PERIOD = 30 * 60;

    /**
     * Traffic per agent. For example, 90 calls with tma 120 gives 0.05 calls/s × 120 = 6 Erlangs,
     * and with 8 agents an occupancy of 0.75. Zero agents returns 0 instead of dividing by zero.
     */
    public static double getOccupancy(double calls, int agentAvailable, double tma) {
        if (agentAvailable == 0) {
            return 0;
        }

        return getCallRate(calls, tma) / agentAvailable;
    }

    // Volume de chamadas
    public static double getCallVolume(double call) {
        return call / PERIOD;
    }

    public static double getCallRate(double call, double tma) {
        return getCallVolume(call) * tma;
    }

    // avaliabilidade de agentes
    public static double getAvailability(int calls, int agentAvailable, double tma) {
        return 1 - getOccupancy(calls, agentAvailable, tma);
    }

    // Tempo medio de espera
    public static double getTME(double callVolume, int agentAvailable, double tma) {
        if (agentAvailable == 0) {
            return 0;
        }

        double occupancy = getOccupancy(callVolume, agentAvailable, tma);
        double Pw = getPw(callVolume, agentAvailable, tma);

        // Erlang C mean wait: Pw·tma / (N·(1 − occupancy)). With N at or below the traffic,
        // occupancy reaches 1 and the denominator becomes zero or negative.
        return Pw * tma / (agentAvailable * (1 - occupancy));
    }

    // nivel de servico
    public static double getLevelService(int agentAvailable, double callVolume, double tme, double tma) {
        double A = getCallRate(callVolume, tma);
        double Pw = getPw(callVolume, agentAvailable, tma);

        // 1 − Pw·e^(−(N−A)·tme/tma), the share of calls answered within tme, with e taken as
        // EULER.
        return 1 - Pw * Math.pow(EULER, -(agentAvailable - A) * (tme / tma));
    }

    // Fatorial
    private static double fat(double number) {
        if (number < 0) {
            return 0;
        } else if (number == 0) {
            return 1;
        }
        return number * fat(number - 1);
    }

    public static double getPw(double callVolume, int agentAvailable, double tma) {

        double A = getCallRate(callVolume, tma);
        if (agentAvailable == 0 && A == 0) {
            return 0;
        }
        // Erlang C: a is A^N/N!·N/(N−A) and b is the sum of A^k/k! for k from 0 to N−1, so Pw =
        // a/(b+a). The result is only meaningful for N > A; at N = A the ratio divides by zero.
        double a = Math.pow(A, agentAvailable) / fat(agentAvailable) * (agentAvailable / (agentAvailable - A));
        double b = ratio2(A, agentAvailable - 1);

        return a / (b + a);
    }

    /**
     * Sum of callVolume^k/k! for k from i down to 0, built recursively; i below 0 gives the empty
     * sum, 0.
     */
    protected static double ratio2(double callVolume, int i) {
        if (i < 0) {
            return 0;
        }

        double value = Math.pow(callVolume, i) / fat(i);
        if (i == 0) {
            return value;
        }
        return value + ratio2(callVolume, i - 1);
    }

    protected static double ratio1(double callVolume, int agentAvailable) {
        if (agentAvailable < 0) {
            return 0;
        }

        double value = Math.pow(callVolume, agentAvailable) / fat(agentAvailable);
        if (agentAvailable == 0) {
            return value;
        }
        return value + ratio1(callVolume, agentAvailable - 1);
    }

    // Probabilidade de bloqueio
    public static double blockingProbability(double callVolume, int agentAvailable, double tma) {
        // Erlang B: the last term A^N/N! over the full sum up to N, the chance a call finds all N
        // agents busy when there is no queue.
        double A = getCallRate(callVolume, tma);

        return Math.pow(A, agentAvailable) / fat(agentAvailable) / ratio1(A, agentAvailable);
    }

    // Chamadas Oferecidas
    public static double callOffered(int agentAvailable, double aht, double occupancy) {
        // Example: 10 agents, aht 180 and occupancy 0.9 give 200 s per call; 200/1800 ≈ 0.111, and
        // 10/0.111 = 90 calls in the period.
        return agentAvailable / ((aht / occupancy) / PERIOD);
    }
    
    public static double getLimitCallsOffered(int agentAvailable, double tma, double tme, double occupancy) {
        // Counts the wait tme as part of each call's handling time and rounds down to whole calls.
        return Math.floor(callOffered(agentAvailable, tme + tma, occupancy));
    }

    /*
     * F(t) = 1 - A.exp(-(N-Ao)(x)) x = t/h
     */
    public static double getCallByHertz(int agentAvailable, double callVolume, double tme, double tma) {
        // Solving ns = 1 − pw·e^(−(N−A)·tme/tma) for A/tma yields the arrival rate per second that
        // gives that service level. This overload derives ns from the same inputs; the next one
        // takes a target ns.
        double pw = getPw(callVolume, agentAvailable, tma);
        double ns = getLevelService(agentAvailable, callVolume, tme, tma);
        
        return Math.log((-ns + 1) / pw) / tme + agentAvailable / tma;

    }

    public static double getCallByHertz(int agentAvailable, double callVolume, double tme, double tma, double ns) {
        double pw = getPw(callVolume, agentAvailable, tma);

        return Math.log((-ns + 1) / pw) / tme + agentAvailable / tma;
    }
}
