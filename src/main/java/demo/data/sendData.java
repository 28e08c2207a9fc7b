/*
 * Plain mutable holder of public fields: every int starts at -1 and both strings start empty, so a
 * new instance never holds null strings; toString prints id through restart only.
 */
package demo.data;

/**
 * 通用数据类
 * 可在此类中添加自定义字段
 */
public class sendData {
    public String id = "";

    public int level = -1;
    public int type = -1;
    public int free = -1;
    public int count = -1;
    public int revive = -1;
    public int tips = -1;
    public int restart = -1;
    public int dieRestart = -1;
    public int star = -1;
    public String str = "";

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        return "sendData{" +
                "id='" + id + '\'' +
                ", level=" + level +
                ", type=" + type +
                ", free=" + free +
                ", count=" + count +
                ", revive=" + revive +
                ", tips=" + tips +
                ", restart=" + restart +
                '}';
    }
}
