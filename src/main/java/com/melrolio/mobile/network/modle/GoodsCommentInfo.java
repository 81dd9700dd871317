/*
 * Pairs one OrderItem with a CommentInfo held under memberComment. Each accessor returns or
 * replaces the stored reference as given, and either field stays null until its setter runs.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.CommentInfo;
import com.melrolio.mobile.model.OrderItem;

public class GoodsCommentInfo {
    private OrderItem orderItem;
    private CommentInfo memberComment;

    public CommentInfo getMemberComment() {
        return memberComment;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setMemberComment(CommentInfo memberComment) {
        this.memberComment = memberComment;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }
}
