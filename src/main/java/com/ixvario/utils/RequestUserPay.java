package com.ixvario.utils;

/**
 * Push message of type "RequestUserPay" (parsed by PushReceiver with fastjson); no property of it
 * is read.
 */
public class RequestUserPay {
}
