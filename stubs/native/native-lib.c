/*
 * Stand-in for the payment SDK's native library "native-lib" (libnative-lib.so), which
 * stone.utils.HashCalculator loads when it starts and which the first commit does not hold. It
 * declares nothing and holds no key: it only lets the library load. build/prepare.sh compiles it
 * into target/native, the tests' java.library.path.
 */
