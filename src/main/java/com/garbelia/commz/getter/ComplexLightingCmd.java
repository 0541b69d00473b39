/*
 * Turns lighting frames from a parsed effect XML stream into command strings. Extra commands in
 * arrCmdSend go out first; after them each getNextCommand call packs as many frames as FrameComb
 * accepts into one command wrapped in a header and tail. A frame the combiner refuses is kept in
 * frameCache and starts the next command. reset rewinds both the index and the frame source so the
 * effect replays.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.exception.CommException;
import com.garbelia.commz.exception.EffectXmlException;
import com.garbelia.commz.util.EffectXmlParser;
import com.garbelia.commz.util.FrameComb;
import com.garbelia.commz.util.LightFrame;
import com.garbelia.commz.util.ParamInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * （流程控制）发送复杂灯效帧的Getter<br>
 *
 */
public class ComplexLightingCmd extends CmdGetter {

    /**
     * Set only once a parser exists; while false no commands are produced and the wait time is 0.
     */
    private boolean lightingStream = false; //判断是否已配置灯效流
    private EffectXmlParser xmlParser = null;   //解析Xml
    private FrameComb nFrameComb = null;        //复杂灯效帧发送策略
    private LightFrame frameCache = null;       //帧缓存

    private ArrayList<String> arrCmdSend = new ArrayList<String>();//在合并复杂灯效的基础上添加额外的指令。
    private int nCmdSendIndex = 0;

    /**
     * 构造器 ，初始化添加复杂帧指令头（在合并复杂灯效的基础上添加 模式切换指令）
     */
    public ComplexLightingCmd() {
        nFrameComb = new FrameComb();
        insertModeChangeCmd();
    }

    /**
     * Passing no argument gives an empty array, not null, so parsing still runs; only an explicit
     * null skips it.
     */
    public ComplexLightingCmd(InputStream... source) throws EffectXmlException, Exception {
        nFrameComb = new FrameComb();
        insertModeChangeCmd();
        if (source != null) {
            lightingStream = true;
            xmlParser = new EffectXmlParser();
            xmlParser.parse(source);
        }
    }


    /**
     * 在合并复杂灯效的基础上添加 模式切换指令
     *  <br/>使用时重写该方法添加自定义
     */
    public void insertModeChangeCmd(){

    }

    /**
     * 初始化解析器
     *
     * @param source 资源流
     * @return 创建成功与否
     * @throws EffectXmlException 解析出错
     */
    public boolean createInstance(InputStream... source) throws EffectXmlException, Exception {
        boolean ok = true;
        if (source == null) {
            ok = false;
        } else {
            lightingStream = true;
            xmlParser = new EffectXmlParser();
            xmlParser.parse(source);
        }
        return ok;
    }


    /**
     * 获取下一帧灯效，如果不满足组帧条件，再次获取当前帧(循环录入器)
     *
     * @return 下一帧灯效
     */
    public LightFrame getNextFrame() {
        // A frame held back by the last packing pass is returned before reading on from the
        // handler; needs a parser, which exists whenever lightingStream is true.
        return frameCache != null ? frameCache :
                (xmlParser.getXmlHandler() == null ? null : xmlParser.getXmlHandler().NextFrame());
    }


    @Override
    public void reset() {
        nCmdSendIndex = 0;
        frameCache = null;
        if(xmlParser!=null && xmlParser.getXmlHandler()!=null){
            xmlParser.getXmlHandler().MoveFirst();
        }
    }

    @Override
    public void release() throws IOException {
        nFrameComb.clear();
        arrCmdSend.clear();
        if(xmlParser!=null && xmlParser.getXmlHandler()!=null){
            xmlParser.getXmlHandler().release();
        }
    }


    @Override
    public String getNextCommand() {
        String cmd;
        if (!lightingStream) {
            cmd = "";
        } else {
            if (nCmdSendIndex >= arrCmdSend.size()) {
                //组帧：复杂灯效运行
                nFrameComb.clear();
                LightFrame frame;
                // Moving the index past the list size marks that packing has started, which
                // getNextTime checks; it keeps growing, so later calls take this branch again.
                nCmdSendIndex++;
                while (null != (frame = getNextFrame())) {
                    // Accepted frames clear the cache; the first refused frame is cached and ends
                    // this command, so it leads the next one.
                    if (nFrameComb.addNextFrame(frame)) {
                        frameCache = null;
                    } else {
                        frameCache = frame;
                        break;
                    }
                }
                //组指令帧
                cmd = nFrameComb.getRfLightingString().length() > 0 ?
                        (ParamInfo.Command.getLightCommandHeader(3)
                                + nFrameComb.getRfLightingString() +
                                ParamInfo.Command.getLightCommandTail(3)) : "";
                // When no frame was packed the result is an empty string rather than a bare header
                // and tail.
                return cmd;
            } else {
                cmd = arrCmdSend.get(nCmdSendIndex);
                nCmdSendIndex++;
            }
        }
        return cmd;
    }


    @Override
    public int getNextTime() {
        int time = 800;
        if (lightingStream) {
            // Before packing starts, or when the combiner's shortest time is under 800, 800 is
            // used; e.g. 1200 gives 1200, 500 gives 800.
            if (nCmdSendIndex > arrCmdSend.size() && nFrameComb.getLightMinTime() >= 800) {
                time = nFrameComb.getLightMinTime();
            }
        } else {
            time = 0;
        }
        return time;
    }


    @Override
    public boolean onReceive(byte[] bytes) throws CommException {
        byte[] recvByte = getActiveCmdBytes();
        if (recvByte != null) {
            // When the command sent carries 30 at index 4 and the reply 31, the reply matches only
            // if bytes 5 to 22 equal the sent bytes; other cases fall to the base check.
            if (bytes[4] == 31 && recvByte[4] == 30) {
                for (int i = 5; i <= 22; i++) {
                    if (bytes[i] != recvByte[i])
                        return false;
                }
                return true;
            }
        }
        return super.onReceive(bytes);
    }
}
