/*
 * Fetches one configuration value for the current app ID on whatever thread runs it, chosen by
 * kind: 0 a boolean flag, 1 a string flag, 2 a policy value, 3 a policy count, any other a policy
 * flag. It hands the value back through a shared AtomicReference. Each path sets the reference and
 * calls notify while holding its monitor, so a thread waiting on that reference wakes once the
 * value is in.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class FlagLoader implements Runnable {

    public final EventService service;
    public final int kind;
    public final   AtomicReference result;

    public FlagLoader(EventService service, AtomicReference atomicReference, int i ) {
        this.kind = i;
        this.service = service;
        this.result = atomicReference;
    }

    /**
     * notify sits in finally, so a waiter wakes even when the lookup throws, and the reference
     * then keeps its previous value. notify wakes only one waiting thread.
     */
    private final  void  loadPolicyCount() {
        synchronized (this.result) {
            try {
                this.result.set(((MeasurementHost) this.service.host).config.getPolicyCount(((MeasurementHost) this.service.host).getAppInfo().getAppId(), Flags.POLICY_COUNT_FLAG));
            } finally {
                this.result.notify();
            }
        }
    }

    private final  void  loadPolicyFlag() {
        synchronized (this.result) {
            try {
                this.result.set(((MeasurementHost) this.service.host).config.getPolicyFlag(((MeasurementHost) this.service.host).getAppInfo().getAppId(), Flags.POLICY_FLAG));
            } finally {
                this.result.notify();
            }
        }
    }

    private final void loadStringFlag() {
        synchronized (this.result) {
            try {
                MeasurementConfig config = ((MeasurementHost) this.service.host).config;
                String appId = ((MeasurementHost) this.service.host).getAppInfo().getAppId();
                Flag flag = Flags.STRING_FLAG;
                String value;
                // Without an app ID no per-app override is looked up, and the flag resolves from
                // null. Otherwise the override stored for this app and the flag's key is resolved.
                if (appId == null) {
                    config.getClass();
                    value = (String) flag.resolve(null);
                } else {
                    value = (String) flag.resolve(config.overrides.getOverride(appId, flag.key));
                }
                this.result.set(value);
            } finally {
                this.result.notify();
            }
        }
    }

    private final void loadPolicyValue() {
        synchronized (this.result) {
            try {
                this.result.set(((MeasurementHost) this.service.host).config.getPolicyValue(((MeasurementHost) this.service.host).getAppInfo().getAppId(), Flags.POLICY_VALUE_FLAG));
            } finally {
                this.result.notify();
            }
        }
    }

    @Override
    public final  void run() {
        // Kind 0 is handled inline. The others delegate to helpers with the same lock, set and
        // notify shape.
        switch (kind) {
            case 0:
            synchronized (this.result) {
                try {
                    this.result.set(((MeasurementHost) this.service.host).config.isFlagEnabled(((MeasurementHost) this.service.host).getAppInfo().getAppId(), Flags.BOOLEAN_FLAG));
                } finally {
                    this.result.notify();
                }
                return;
            }
            case 1:{
                loadStringFlag();
                return;
            }
            case 2:{
                loadPolicyValue();
                return;
            }
            case 3:{
                loadPolicyCount();
                return;
            }
            default:{
                loadPolicyFlag();
                return;
            }
        }
    }
}
