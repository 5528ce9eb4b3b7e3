/*
 * Callback for delivering a TalkMessage to an implementer through getMessage.
 */
package com.lantera.pusher.receiver;

import com.lantera.pusher.model.TalkMessage;

public interface TalkListener {
    void getMessage(TalkMessage message);
}
