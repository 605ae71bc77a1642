/*
 * Decodes the whole response buffer as UTF-8 text and hands it, with this parser's single slot id,
 * to ParseUtil, returning whatever that yields.
 */
package org.lorvaria.ssplib.net;

import org.lorvaria.ssplib.addemo.ParseUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import taltetra.BaseDecoder;

/**
 * Reads the ad server's JSON answer for one slot into a ResponseBase.
 */
public class AdStrategyResponseParser extends BaseDecoder {

    private final String pid;

    public AdStrategyResponseParser(String pid) {
        super(null);
        this.pid = pid;
    }

    @Override
    protected Object b(ByteBuffer buffer) {
        String json = StandardCharsets.UTF_8.decode(buffer).toString();
        // The pid is wrapped in a one-element list for ParseUtil's parse.
        return new ParseUtil().parse(Collections.singletonList(pid), json);
    }
}
