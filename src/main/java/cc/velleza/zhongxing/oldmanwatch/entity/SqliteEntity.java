/*
 * Defines serializable entities that are identified by a string _id, which implementers get and
 * set.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;

/*
 * 本地数据库实体
 */
public interface SqliteEntity extends Serializable {

	void set_id(String _id);
	
	String get_id();
	
}
