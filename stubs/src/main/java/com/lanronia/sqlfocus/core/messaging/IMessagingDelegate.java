// Stands in for the host application's API: the delegate that a session manager hands messages to.
package com.lanronia.sqlfocus.core.messaging;

public interface IMessagingDelegate {
}
