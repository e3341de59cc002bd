/*
 * Response whose data holds a single order_value, kept here as a string.
 */
package com.velsadex.classlive.model.bean;

public class OrderValueResult extends BaseResponse<OrderValueResult.OrderValue> {

    public static class OrderValue {
        public String order_value;
    }

}
