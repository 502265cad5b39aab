// Stand-in for the UC (Alibaba) game SDK, not served by a public registry: the game's receiver of
// the SDK's events, whose @Subscribe methods the SDK calls.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
