/*
 * Carries the top-level status of one ad response (result, code, msg, logId) and, once parsing
 * succeeds, the Data for the requested placement; ParseUtil.parse fills it.
 */
package org.lorvaria.ssplib.addemo;

public class ResponseBase {
    private int result;
    /**
     * Starts at -1, so a response built from empty or never-parsed JSON can be told apart from a
     * server code of 0, which parse treats as success.
     */
    private int code = -1;
    private String msg;
    private String logId;
    private Data data;

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getLogId() {
        return logId;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseBase{" +
                "result=" + result +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", logId='" + logId + '\'' +
                ", data=" + data +
                '}';
    }
}
