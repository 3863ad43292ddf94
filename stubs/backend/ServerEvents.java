// Part of the stand-in for the app's backend (see BackendServer): where the server's pushes go.
// The real backend pushed "server events" (friend requests, join requests, members joining or leaving,
// role and channel changes ...) to the app over IM as custom messages. BackendServer hands each one to
// BackendServer.events; an IM service sets it (the default drops them). The parameters mirror an IM
// send: the sender id (a user, or a system sender such as "SysUsrMsg"), the receiving user (or, for
// ULTRA_GROUP, the server id with channelId), the message object name (the @MessageTag value, e.g.
// "ZM_SysMsg") and the message content as JSON (what the message class's encode() would write).
package backend;

public interface ServerEvents {
    int PRIVATE = 1, ULTRA_GROUP = 10;

    void send(String fromUserId, String targetId, int conversationType, String channelId, String objectName, String contentJson);
}
