// Stand-in for the Easemob chat SDK's MessageBody: the common type of a message's bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
