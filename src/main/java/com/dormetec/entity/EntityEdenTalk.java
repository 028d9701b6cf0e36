/*
 * Text entry linking id, gid and uid to content, dateline and nickname.
 */
package com.dormetec.entity;

public class EntityEdenTalk extends EntityBase {

	public String id;

	public String gid;

	public String uid;

	public String content;

	public String dateline;

	public String nickname;

    /**
     * With no constructor, every field starts null, and toString prints null for it.
     */
    @Override
    public String toString() {
        return "EntityEdenTalk [id=" + id + ", gid=" + gid + ", uid=" + uid
                + ", content=" + content + ", dateline=" + dateline
                + ", nickname=" + nickname + "]";
    }
    

}
