/*
 * Pairs a type with an index, which default to 0 and -1.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

public class TypeBean {
	public int type = 0;
	public int index = -1;

	public TypeBean() {
	}

	public TypeBean(int type, int index) {
		this.type = type;
		this.index = index;
	}
}
