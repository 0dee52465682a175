package com.thinkaurelius.titan.diskstorage.util.time;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * Stand-in for titan-core 1.0.0's TimestampProviders, written from its interface. Compiled into the
 * project's classes it comes before titan-core on every classpath. On Java 9+ Instant.now() is finer than a
 * millisecond; Titan's own providers hand it on untruncated, so a lock claim read back from the store never
 * equals the one written and every schema commit fails. Here getTime() truncates to the provider's own unit.
 */
public enum TimestampProviders implements TimestampProvider {
    NANO(ChronoUnit.NANOS),
    MICRO(ChronoUnit.MICROS),
    MILLI(ChronoUnit.MILLIS);

    private final ChronoUnit unit;

    TimestampProviders(ChronoUnit unit) {
        this.unit = unit;
    }

    @Override
    public Instant getTime() {
        return Instant.now().truncatedTo(unit);
    }

    @Override
    public Instant getTime(long sinceEpoch) {
        return Instant.EPOCH.plus(sinceEpoch, unit);
    }

    @Override
    public ChronoUnit getUnit() {
        return unit;
    }

    @Override
    public long getTime(Instant timestamp) {
        return unit.between(Instant.EPOCH, timestamp);
    }

    @Override
    public Instant sleepPast(Instant futureTime) throws InterruptedException {
        Instant now;
        while (!(now = getTime()).isAfter(futureTime)) {
            Thread.sleep(Math.max(1L, Duration.between(now, futureTime).toMillis()));
        }
        return now;
    }

    @Override
    public void sleepFor(Duration duration) throws InterruptedException {
        if (!duration.isNegative() && !duration.isZero()) {
            Thread.sleep(duration.toMillis(), duration.getNano() % 1000000);
        }
    }

    @Override
    public Timer getTimer() {
        return new Timer(this);
    }

    @Override
    public String toString() {
        return "TimestampProviders." + name();
    }
}
