/*
 * Holds one pick-up order as the server's JSON gives it. It has no setters, so its fields are
 * filled by a reflective JSON parser such as Gson, which matches the snake_case field names to the
 * reply's keys; renaming a field changes which key it reads. The nested RubbishType and RubbishHis
 * lists carry the types to weigh and the weights already recorded.
 */
package com.xx.piggyep.entity;

import java.util.List;

/**
 * One pick-up order as the server sends it.
 */
public class NotRecBean {
    private int id;
    private String order_code;
    private String address;
    private String address_account;
    private String address_phone;
    private String brief;
    private String create_time;
    /**
     * Score and weight arrive as decimal text rather than numbers; the weighing test reads back
     * "2.5" and "3.5".
     */
    private String score;
    private String weight;
    /**
     * rubbish_details lists the types still to be weighed, while details lists the weights
     * recorded once the order is settled.
     */
    private List<RubbishType> rubbish_details;
    private List<RubbishHis> details;

    public int getId() {
        return id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_account() {
        return address_account;
    }

    public String getAddress_phone() {
        return address_phone;
    }

    public String getBrief() {
        return brief;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getScore() {
        return score;
    }

    public String getWeight() {
        return weight;
    }

    public List<RubbishType> getRubbish_details() {
        return rubbish_details;
    }

    public List<RubbishHis> getDetails() {
        return details;
    }

    /**
     * A kind of rubbish the order holds, with its price in points per unit of weight.
     */
    public static class RubbishType {
        private int id;
        private String name;
        /**
         * Decimal text in points per unit of weight; for example, 2.5 units at "0.8" give 2.0
         * points.
         */
        private String prices;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrices() {
            return prices;
        }
    }

    /**
     * A weight recorded for a settled order.
     */
    public static class RubbishHis {
        private String rubbish_name;
        private String weight;

        public String getRubbish_name() {
            return rubbish_name;
        }

        public String getWeight() {
            return weight;
        }
    }
}
