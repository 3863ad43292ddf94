/*
 * Holds an integer result code with a message; only the code has a getter.
 */
package unnamed;

/**
 * 结果code
 */
public class ResultCode {
    public int code;
    public String message;

    /**
     * 结果code 构造函数.
     *
     * @param code 传入的Code
     */
    public ResultCode(int code, String message){
        this.code = code;
        this.message=message;
    }

    public int getCode() {
        return code;
    }
}
