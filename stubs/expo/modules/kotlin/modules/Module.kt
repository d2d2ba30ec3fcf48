// Stand-in for expo-modules-core's Module (the host, Expo, is not rebuilt here): a native module
// gives the host its definition, the functions that JavaScript calls by name.
package expo.modules.kotlin.modules

abstract class Module {
  abstract fun definition(): ModuleDefinitionData
}
