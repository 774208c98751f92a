/*
 * Serializable knowledge entry that holds a type code, creator, basic record, attachments and
 * content, and maps the type to display labels and an icon. The three display methods share one
 * rule: type "article" becomes the guide variant when the basic record's content starts with the
 * marker "[[[guide]]]". "material" and "questions" map directly, and an empty or unknown type
 * gives an empty string or 0. The creator and basic getters build an empty object on first access,
 * so they never return null, and equals and hashCode both go through that basic record.
 */
package com.brivetia.terminal20170418.component.main.my.entity;

import com.brivetia.terminal20170418.component.main.my.utils.StringUtils;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.util.List;

public class Knowledge implements Serializable {
public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_MATERIAL = "material";
    public static final String TYPE_QUESTIONS = "questions";
    /**
     * Full labels go to getPrefix and the one-character labels below go to getSimplePrefix; each
     * pair lines up with one TYPE_ constant, plus the guide variant of articles.
     */
    public static final String PREFIX_TYPE_ARTICLE = "文章";
    public static final String PREFIX_TYPE_MATERIAL = "资料";
    public static final String PREFIX_TYPE_QUESTIONS = "问答";
    public static final String PREFIX_TYPE_GUIDE = "向导";
    public static final String PREFIX_SIMPLE_TYPE_ARTICLE = "文";
    public static final String PREFIX_SIMPLE_TYPE_MATERIAL = "资";
    public static final String PREFIX_SIMPLE_TYPE_QUESTIONS = "问";
    public static final String PREFIX_SIMPLE_TYPE_GUIDE = "向";
    /** 发布 */
    public static final String STATUS_CREATE = "create";
    /** 确认 */
    public static final String STATUS_CONFIRM = "confirm";
    /** 驳回 */
    public static final String STATUS_REJECT = "reject";
    /** 归档 */
    public static final String STATUS_FILE = "file";
    /**
     * Compared against the TYPE_ constants by the display methods; any other value gives an empty
     * label and icon 0.
     */
    private String type;
    private User createUser;
    private Basic basic;
    private List<Attach> attachs;
    private String context;

    public Knowledge(){}

    public Knowledge(String type, Basic basic) {
        this.type = type;
        this.basic = basic;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lazily creates an empty User, so callers can chain getters without a null check even when no
     * creator was set.
     */
    public User getCreateUser() {
        if (createUser == null) {
            createUser = new User();
        }
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }

    public Basic getBasic() {
        if (basic == null) {
            basic = new Basic();
        }
        return basic;
    }
    public void setBasic(Basic basic) {
        this.basic = basic;
    }
    public List<Attach> getAttachs() {
        return attachs;
    }
    public void setAttachs(List<Attach> attachs) {
        this.attachs = attachs;
    }
    public String getContext() {
        return context;
    }
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Equality depends only on the basic record, and hashCode follows the same record.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && (o instanceof Knowledge)) {
            if (((Knowledge)o).getBasic() == null) {
                return false;
            }
            return ((Knowledge) o).getBasic().equals(getBasic());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Goes through getBasic, so hashing an entry with no basic record first creates an empty
        // one; this keeps hashCode in line with equals, which compares basic records.
        return getBasic().hashCode();
    }

    /**
     * Picks the full label, for example type "article" with content "[[[guide]]]intro" gives the
     * guide label, content "intro" gives the article label, and type "video" gives "".
     */
    public String getPrefix() {
        if (StringUtils.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case Knowledge.TYPE_ARTICLE:
                // Reads the basic field directly rather than getBasic, so no empty record is
                // created here; a null record or empty content falls back to the article label.
                if (basic != null && !StringUtils.isEmpty(basic.getContext()) && basic.getContext().startsWith("[[[guide]]]")) {
                    return Knowledge.PREFIX_TYPE_GUIDE;
                } else {
                    return Knowledge.PREFIX_TYPE_ARTICLE;
                }
            case Knowledge.TYPE_MATERIAL:
                return Knowledge.PREFIX_TYPE_MATERIAL;
            case Knowledge.TYPE_QUESTIONS:
                return Knowledge.PREFIX_TYPE_QUESTIONS;
            default:
        }
        return "";
    }

    /**
     * Follows the same branches as getPrefix but returns the one-character labels.
     */
    public String getSimplePrefix() {
        if (StringUtils.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case Knowledge.TYPE_ARTICLE:
                if (basic != null && !StringUtils.isEmpty(basic.getContext()) && basic.getContext().startsWith("[[[guide]]]")) {
                    return Knowledge.PREFIX_SIMPLE_TYPE_GUIDE;
                } else {
                    return Knowledge.PREFIX_SIMPLE_TYPE_ARTICLE;
                }
            case Knowledge.TYPE_MATERIAL:
                return Knowledge.PREFIX_SIMPLE_TYPE_MATERIAL;
            case Knowledge.TYPE_QUESTIONS:
                return Knowledge.PREFIX_SIMPLE_TYPE_QUESTIONS;
            default:
        }
        return "";
    }

    /**
     * Returns a drawable resource id chosen by the same branches as getPrefix, or 0 when the type
     * is empty or unknown.
     */
    public int getTypeIco() {
        if (StringUtils.isEmpty(type)) {
            return 0;
        }
        switch (type) {
            case Knowledge.TYPE_ARTICLE:
                if (basic != null && !StringUtils.isEmpty(basic.getContext()) && basic.getContext().startsWith("[[[guide]]]")) {
                    return R.drawable.ico_guide;
                } else {
                    return R.drawable.ico_arti;
                }
            case Knowledge.TYPE_MATERIAL:
                return R.drawable.ico_docs;
            case Knowledge.TYPE_QUESTIONS:
                return R.drawable.ico_qa;
            default:
        }
        return 0;
    }

}
