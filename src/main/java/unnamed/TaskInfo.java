/*
 * Holds a task's id, name, size, extra text and state. New instances start with state 0 and extra
 * null, and the public fields can also be written directly.
 */
package unnamed;

public class TaskInfo {

    public int id;
    public int size;
    public String name;
    public String extra;
    public int state;

    public TaskInfo(int id, String name, int size) {
        this.state = 0;
        this.id = id;
        this.name = name;
        this.size = size;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getSize() {
        return this.size;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getState() {
        return this.state;
    }
}
