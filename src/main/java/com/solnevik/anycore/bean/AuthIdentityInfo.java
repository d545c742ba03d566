/*
 * Read-only bean of anti-addiction settings, filled by Gson and exposed only through getters. The
 * nested types mirror the auth_rule object and its visitor, range and day rules; visitor and day
 * each carry a list of Process steps. Every nested class is also Serializable, so the whole object
 * can travel in an Intent or Bundle. toString prints it back as JSON.
 */
package com.solnevik.anycore.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Anti-addiction settings of an account: the profile's "auth_identity" object, read by Gson, so
 * field names are its JSON keys. Times are unix seconds, durations minutes.
 */
public class AuthIdentityInfo implements Serializable {
    /**
     * Gson leaves any key missing from the JSON at its default: 0 for numbers and null for
     * objects, maps and lists.
     */
    private int auth_type;
    private int limit;
    private long trialed_at;
    /**
     * Server time sent with the profile, in unix seconds like trialed_at.
     */
    private long now;
    /**
     * Hint texts keyed by name; null when the JSON has no auth_hint.
     */
    private Map<String, String> auth_hint;
    private AuthRule auth_rule;

    public int getAuth_type() {
        return auth_type;
    }

    public int getLimit() {
        return limit;
    }

    public long getTrialed_at() {
        return trialed_at;
    }

    public long getNow() {
        return now;
    }

    public Map<String, String> getAuth_hint() {
        return auth_hint;
    }

    public AuthRule getAuth_rule() {
        return auth_rule;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call. By default it leaves out null fields, so a missing
        // auth_rule does not appear in the output.
        return new Gson().toJson(this);
    }

    /**
     * Any of visitor, range and day is null when the JSON leaves it out, so callers must check
     * before use.
     */
    public static class AuthRule implements Serializable {
        private Visitor visitor;
        private Range range;
        private Day day;

        public Visitor getVisitor() {
            return visitor;
        }

        public Range getRange() {
            return range;
        }

        public Day getDay() {
            return day;
        }
    }

    /** Guest play: allowed while enabled and before trialed_at. */
    public static class Visitor implements Serializable {
        /**
         * The flag is kept as the int the JSON sends, not as a boolean.
         */
        private int enable;
        private List<Process> process;

        public int getEnable() {
            return enable;
        }

        public List<Process> getProcess() {
            return process;
        }
    }

    /** Forbidden daily time windows, e.g. [["22:00","23:59"],["0:00","8:00"]]. */
    public static class Range implements Serializable {
        private int enable;
        private int type;
        private int continued;
        private String msg;
        /**
         * Each inner list holds a start string and an end string, as in the class comment's
         * example; the strings are not parsed here.
         */
        private List<List<String>> time;

        public int getEnable() {
            return enable;
        }

        public int getType() {
            return type;
        }

        public int getContinued() {
            return continued;
        }

        public String getMsg() {
            return msg;
        }

        public List<List<String>> getTime() {
            return time;
        }
    }

    /** Daily play minutes on holidays and normal days; date lists the holiday dates. */
    public static class Day implements Serializable {
        private int holiday;
        private int normal;
        /**
         * Dates are kept as the strings sent, and their format is not checked here.
         */
        private List<String> date;
        private List<Process> process;

        public int getHoliday() {
            return holiday;
        }

        public int getNormal() {
            return normal;
        }

        public List<String> getDate() {
            return date;
        }

        public List<Process> getProcess() {
            return process;
        }
    }

    /** A step: at minute minutes left, show msg with dialog type. */
    public static class Process implements Serializable {
        /**
         * Nothing here sorts a list of steps by minute; the order is whatever the JSON gives.
         */
        private int minute;
        private String msg;
        private int type;

        public int getMinute() {
            return minute;
        }

        public String getMsg() {
            return msg;
        }

        public int getType() {
            return type;
        }
    }
}
