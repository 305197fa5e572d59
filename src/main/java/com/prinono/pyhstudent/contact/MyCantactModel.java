/*
 * A plain holder with one getter and one setter per field and no checks. Every field is a String,
 * including the id and the flags, and each is null until it is set.
 */
package com.prinono.pyhstudent.contact;

/**
 * 联系人（教练）列表的一行：头像、姓名、签名、教练 id、认证标记、待确认标记和排序字母。
 * sortLetters must be non-empty once the list is shown, because the adapter reads its first char.
 */
public class MyCantactModel {
    private String head;
    private String name;
    /**
     * Set by whatever fills the list; nothing here ties it to name, so calling setName does not
     * update it.
     */
    private String sortLetters;
    private String sign;
    /**
     * Kept as text exactly as given; nothing here parses or checks it.
     */
    private String coach_id;
    /**
     * The three flag fields are stored as given; this class defines no allowed values for them.
     */
    private String approve_jianshen;
    private String approve_xianti;
    private String is_queren;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCoach_id() {
        return coach_id;
    }

    public void setCoach_id(String coach_id) {
        this.coach_id = coach_id;
    }

    public String getApprove_jianshen() {
        return approve_jianshen;
    }

    public void setApprove_jianshen(String approve_jianshen) {
        this.approve_jianshen = approve_jianshen;
    }

    public String getApprove_xianti() {
        return approve_xianti;
    }

    public void setApprove_xianti(String approve_xianti) {
        this.approve_xianti = approve_xianti;
    }

    public String getIs_queren() {
        return is_queren;
    }

    public void setIs_queren(String is_queren) {
        this.is_queren = is_queren;
    }
}
